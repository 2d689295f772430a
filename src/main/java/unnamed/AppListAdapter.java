/*
 * Feeds a RecyclerView with text-only tiles, and one class serves three lists chosen by mode. The
 * store grid reads activity.currentApps directly, so it changes whenever that field is replaced
 * and the adapter is notified. The other two lists copy into a private rows list that reload()
 * rebuilds. Each tile is a bare TextView built in code, and binding sets its text and, per mode,
 * its tag, click handler and icon. Click handlers and icon fetches later read that tag back.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calderex.storemcu.MainActivity;
import com.calderex.storemcu.R;

import java.util.ArrayList;
import java.util.List;

// Mode 0: the store grid of activity.currentApps; 1: the app-code table; 2: the installed apps.
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity activity;
    private final int mode;
    /**
     * Backing list for modes 1 and 2; mode 0 never reads it.
     */
    private final ArrayList<AppEntry> rows = new ArrayList<>();

    public AppListAdapter(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Both getItemCount and onBindViewHolder go through here, so they always agree on which list
     * they index.
     */
    private List<AppEntry> entries() {
        return mode == 0 ? activity.currentApps : rows;
    }

    /**
     * Clears and rebuilds rows, then redraws everything; in mode 0 it only empties the unread
     * rows. Mode 1 walks every folder's apps in the map's iteration order and keeps those with a
     * non-empty code, with no de-duplication. Mode 2 lists installed apps.
     */
    public void reload() {
        rows.clear();
        if (mode == 1) {
            for (List<AppEntry> apps : activity.groupedApps.values()) {
                for (AppEntry app : apps) {
                    if (!app.code.isEmpty()) {
                        rows.add(app);
                    }
                }
            }
        } else if (mode == 2) {
            PackageManager pm = activity.getPackageManager();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                // Leaves out system apps and this app's own package, so neither can be checked for
                // batch uninstall from this list.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(activity.getPackageName())) {
                    AppEntry app = new AppEntry();
                    app.name = pm.getApplicationLabel(info).toString();
                    // Here key holds the package name, which binding stores as the row's tag for
                    // ClickHandler mode 7.
                    app.key = info.packageName;
                    rows.add(app);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row-independent setup (size, focus, background, click handler) happens once per holder
        // here; per-row data is applied in onBindViewHolder.
        TextView view = new TextView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextColor(Color.WHITE);
        view.setTextSize(16F);
        view.setPadding(20, 20, 20, 20);
        // App-code rows are display-only, so they are not focusable and get no focus highlight.
        if (mode != 1) {
            view.setFocusable(true);
            view.setOnFocusChangeListener(new ViewFocusListener(activity, view, 0));
            view.setBackgroundColor(Color.parseColor("#1e293b"));
        }
        if (mode == 0) {
            view.setGravity(Gravity.CENTER);
        } else if (mode == 2) {
            // One ClickHandler per holder works for any row it is rebound to, because it reads the
            // package name from the view's tag at click time.
            view.setOnClickListener(new ClickHandler(activity, 7));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        AppEntry app = entries().get(position);
        if (mode == 1) {
            // For example, name "Xem Phim" with code 1234 shows "Xem Phim   —   CODE: 1234".
            view.setText(app.name + "   —   CODE: " + app.code);
        } else if (mode == 2) {
            view.setTag(app.key);
            // The glyph reflects membership in activity.pendingApps, so toggling a row only needs
            // that row redrawn. The second line shows the package name.
            view.setText((activity.pendingApps.contains(app.key) ? "☑  " : "☐  ") + app.name + "\n" + app.key);
        } else {
            view.setText(app.name);
            // The key is encoded but keeps '/', so key "tv/Xem Phim.apk" gives r2Url +
            // "/tv/Xem%20Phim.apk".
            view.setOnClickListener(new UpdateClickListener(activity, activity.r2Url + "/" + Uri.encode(app.key, "/")));
            // Reset to the placeholder on every bind, since a recycled view may still show another
            // app's bitmap.
            view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_app, 0, 0);
            String icon = activity.customIcons.get(app.key);
            // The tag is set even when it is null, so a late IconFetchTask for a recycled view
            // finds a different tag and drops its bitmap.
            view.setTag(icon);
            if (icon != null) {
                new IconFetchTask(view).execute(icon);
            }
        }
    }
}
