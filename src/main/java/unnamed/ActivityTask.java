/*
 * Runnable that by mode either reruns the config load as if a cache exists (mode 0) or reloads the
 * installed-apps list (mode 4); other modes do nothing.
 */
package unnamed;

import com.calderex.storemcu.MainActivity;

public class ActivityTask implements Runnable {

    private final MainActivity activity;
    private final int mode;

    public ActivityTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            new ConfigLoadTask(activity, true).execute();
        } else if (mode == 4) {
            activity.installedAdapter.reload();
        }
    }
}
