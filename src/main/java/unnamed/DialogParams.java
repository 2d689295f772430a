/*
 * Plain settings for DialogBuilder: texts and listeners for the title, message and three buttons,
 * null until set.
 */
package unnamed;

import android.content.DialogInterface;

public class DialogParams {

    public CharSequence title, message, positiveText, negativeText, neutralText;
    public DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
}
