/*
 * One click listener class serves the tabs, folder entries, the update entry, the batch button and
 * the installed-app rows, dispatched by mode. Tab clicks reuse TabFocusListener, so clicking and
 * focusing switch pages the same way. The batch button moves the checked packages into
 * activity.uninstallQueue, starts the first uninstall and leaves the rest queued.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.calderex.storemcu.MainActivity;

// Mode 0-3: the store, manager, utilities and contact tabs; 4: a folder entry; 5: the "CẬP NHẬT" entry;
// 6: the batch uninstall button; 7: a row of the installed apps.
public class ClickHandler implements View.OnClickListener {

    private final MainActivity activity;
    private final int mode;

    public ClickHandler(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode <= 3) {
            // Taking the focus switches the page through the tab's own TabFocusListener.
            if (v.isFocused() || !v.requestFocus()) {
                // When the tab already has focus or refuses it, no focus change fires, so the
                // listener is called directly. The array maps tab modes 0-3 to listener modes 6,
                // 0, 1, 2, so the store tab (0) becomes 6.
                new TabFocusListener(activity, new int[]{6, 0, 1, 2}[mode]).onFocusChange(v, true);
            }
        } else if (mode == 4) {
            // A folder entry click moves D-pad focus into the app grid.
            activity.appsRecycler.requestFocus();
        } else if (mode == 5) {
            // Stays 1 if the package lookup throws, so an update is then offered only for
            // latestVersion 2 or higher.
            int currentVer = 1;
            try {
                currentVer = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            } catch (Exception ignored) {}
            if (activity.latestVersion > currentVer && !activity.updateUrl.isEmpty()) {
                activity.showUpdateDialog(activity.updateUrl, activity.latestVersion);
            } else {
                Toast.makeText(activity, "Bạn đang dùng phiên bản mới nhất", Toast.LENGTH_SHORT).show();
            }
        } else if (mode == 6) {
            if (activity.pendingApps.isEmpty()) {
                Toast.makeText(activity, "Chưa chọn ứng dụng nào để gỡ", Toast.LENGTH_SHORT).show();
                return;
            }
            // Clearing pendingApps and notifying redraws every checkbox empty. Then the first
            // package is taken off the queue and uninstalled now, while the rest wait.
            activity.uninstallQueue.addAll(activity.pendingApps);
            activity.pendingApps.clear();
            activity.installedAdapter.notifyDataSetChanged();
            activity.uninstallPackage(activity.uninstallQueue.remove(0));
        } else if (mode == 7) {
            String packageName = (String) v.getTag();
            // remove returns false when the package was not checked, so a click toggles it:
            // removed if present, added otherwise.
            if (!activity.pendingApps.remove(packageName)) {
                activity.pendingApps.add(packageName);
            }
            // Only the clicked row is redrawn, found by its adapter position in the installed-apps
            // list.
            activity.installedAdapter.notifyItemChanged(activity.installedAppsRecycler.getChildAdapterPosition(v));
        }
    }
}
