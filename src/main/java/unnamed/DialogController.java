/*
 * Holds the dialog's positive button; it stays null until AppDialog.show has run.
 */
package unnamed;

import android.widget.Button;

public class DialogController {

    public Button positiveButton;
}
