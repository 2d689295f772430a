/*
 * Back press finishes the activity when the store page is visible; from any other page it clicks
 * the store tab to return there.
 */
package unnamed;

import android.view.View;

import com.calderex.storemcu.MainActivity;

public class BackCallback {

    private final MainActivity activity;

    public BackCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void handleOnBackPressed() {
        if (activity.storeLayout.getVisibility() == View.VISIBLE) {
            activity.finish();
        } else {
            activity.storeTab.performClick();
        }
    }
}
