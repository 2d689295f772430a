/*
 * Wraps a built AlertDialog and hands its positive button to the controller once the dialog has
 * been shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class AppDialog {

    public final DialogController controller = new DialogController();
    private final AlertDialog dialog;

    AppDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
        // Read after show() because an AlertDialog creates its buttons only when it is first
        // shown.
        controller.positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }
}
