/*
 * Dialog button listener that only dismisses the dialog and changes no setting.
 */
package unnamed;

import android.content.DialogInterface;

public class LaterClickListener implements DialogInterface.OnClickListener {

    public LaterClickListener(int mode) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
