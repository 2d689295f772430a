/*
 * Turns D-pad up and down presses into vertical scrolls of 200 pixels. For the batch button, it
 * instead sends focus down into the installed-apps list.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.calderex.storemcu.R;

// Mode 0, 1: D-pad scrolling of the game and IPTV texts; 2: the batch button.
public class KeyHandler implements View.OnKeyListener {

    private final int mode;

    public KeyHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events for up or down are consumed; key-up and every other key fall
        // through to normal handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            return false;
        }
        int step = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 200 : -200;
        if (mode == 2) {
            // Up returns false so default focus search handles it. Down is consumed only if the
            // list accepts focus.
            return step > 0 && v.getRootView().findViewById(R.id.recyclerInstalledApps).requestFocus();
        }
        v.scrollBy(0, step);
        return true;
    }
}
