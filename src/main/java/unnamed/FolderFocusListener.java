/*
 * Highlights a folder entry while it has focus. On gaining focus, it points the store grid at that
 * folder's apps and redraws it, so moving the D-pad over the menu browses folders.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calderex.storemcu.MainActivity;

public class FolderFocusListener implements View.OnFocusChangeListener {

    private final MainActivity activity;
    private final TextView entry;
    private final String folder;

    public FolderFocusListener(MainActivity activity, TextView entry, String folder) {
        this.activity = activity;
        this.entry = entry;
        this.folder = folder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        entry.setBackgroundColor(hasFocus ? Color.parseColor("#2563eb") : Color.TRANSPARENT);
        if (hasFocus) {
            activity.currentApps = activity.groupedApps.get(folder);
            // Needed because the grid adapter reads currentApps directly and cannot notice the
            // field being replaced.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
