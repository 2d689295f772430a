/*
 * Dialog button listener that stores the offered version as ignored_version in the AppPrefs
 * preferences and then dismisses the dialog. Later update offers can compare against that stored
 * version.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.calderex.storemcu.MainActivity;

public class SkipVersionListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;
    private final int version;

    public SkipVersionListener(MainActivity activity, int version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putInt("ignored_version", version).apply();
        dialog.dismiss();
    }
}
