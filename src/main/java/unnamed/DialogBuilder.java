/*
 * Collects dialog settings in params, then create() turns them into a platform AlertDialog wrapped
 * in AppDialog. Params must be filled before create; reassigning fields afterwards does not reach
 * the built dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilder {

    public final DialogParams params = new DialogParams();
    private final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AppDialog create() {
        // A button whose text is left null is not shown by AlertDialog.
        return new AppDialog(new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setNegativeButton(params.negativeText, params.negativeListener)
                .setNeutralButton(params.neutralText, params.neutralListener)
                .create());
    }
}
