package unnamed;

import android.content.Context;

import com.calderex.storemcu.MainActivity;

public class ContextReadyListener {

    /**
     * onContextReady runs before super.onCreate, so no views exist yet.
     */
    public ContextReadyListener(MainActivity activity) {
    }

    // MainActivity needs nothing prepared before its onCreate runs.
    public void onContextReady(Context context) {
    }
}
