package unnamed;

import android.widget.Button;

// The buttons of a shown AppDialog.
public class DialogController {

    public Button positiveButton;
}
