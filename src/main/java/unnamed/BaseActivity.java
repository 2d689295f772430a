/*
 * Activity base that runs registered context-ready listeners before the platform onCreate. It
 * writes each registered state provider's bundle under its key when saving instance state. Back
 * presses go to the dispatcher's callback when one is set and to the default behaviour otherwise.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

public class BaseActivity extends Activity {

    public final StateController stateController = new StateController();
    private final ArrayList<ContextReadyListener> contextReadyListeners = new ArrayList<>();
    private final BackDispatcher backDispatcher = new BackDispatcher();

    public final void addContextReadyListener(ContextReadyListener listener) {
        contextReadyListeners.add(listener);
    }

    public final BackDispatcher getBackDispatcher() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only listeners added before onCreate run, for example from a subclass constructor or
        // field initializer; ones added later are never called.
        for (ContextReadyListener listener : contextReadyListeners) {
            listener.onContextReady(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bundles are written in registration order, because the registry is a LinkedHashMap.
        for (Map.Entry<String, StateSaver> provider : stateController.registry.providers.entrySet()) {
            outState.putBundle(provider.getKey(), provider.getValue().saveState());
        }
    }

    @Override
    public void onBackPressed() {
        if (backDispatcher.callback != null) {
            backDispatcher.callback.handleOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
