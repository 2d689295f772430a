/*
 * On gaining focus, highlights one entry of a group and shows its page while hiding the rest. The
 * group is either the four top tabs or the three utility panes. Losing focus does nothing, so the
 * last focused entry stays selected.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calderex.storemcu.MainActivity;

// Mode 6: the store tab, 0: manager, 1: utilities, 2: contact; 3, 4, 5: the app-code, IPTV and game panes.
public class TabFocusListener implements View.OnFocusChangeListener {

    private final MainActivity activity;
    private final int mode;

    public TabFocusListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        MainActivity a = activity;
        boolean pane = mode >= 3 && mode <= 5;
        TextView[] entries = pane ? new TextView[]{a.appCodeMenu, a.iptvMenu, a.gameMenu}
                : new TextView[]{a.managerTab, a.toolsTab, a.contactTab, a.storeTab};
        View[] pages = pane ? new View[]{a.appCodeRecycler, a.iptvScroll, a.gameScroll}
                : new View[]{a.managerLayout, a.toolsLayout, a.contactLayout, a.storeLayout};
        // Maps the mode to an array index: panes 3-5 become 0-2, the store tab's 6 becomes 3, and
        // 0-2 stay as they are. For example, mode 4 selects iptvMenu and iptvScroll.
        int selected = pane ? mode - 3 : mode == 6 ? 3 : mode;
        for (int i = 0; i < entries.length; i++) {
            entries[i].setBackgroundColor(i == selected ? Color.parseColor("#2563eb") : Color.TRANSPARENT);
            pages[i].setVisibility(i == selected ? View.VISIBLE : View.GONE);
        }
        // The manager tab refreshes the installed-apps list. The utilities tab and the app-code
        // pane both rebuild the app-code table from the current groupedApps.
        if (mode == 0) {
            a.installedAdapter.reload();
        } else if (mode == 1 || mode == 3) {
            ((AppListAdapter) a.appCodeRecycler.getAdapter()).reload();
        }
    }
}
