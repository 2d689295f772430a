/*
 * Holds one back callback; a later addCallback replaces it, and owner is not stored.
 */
package unnamed;

import android.app.Activity;

public class BackDispatcher {

    BackCallback callback;

    public void addCallback(BackCallback callback, Activity owner) {
        this.callback = callback;
    }
}
