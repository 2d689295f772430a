package unnamed;

import android.os.Bundle;

import com.calderex.storemcu.MainActivity;

public class StateSaver {

    public StateSaver(MainActivity activity) {
    }

    // MainActivity keeps no state of its own across a restart.
    public Bundle saveState() {
        // A new empty Bundle on each call, so putBundle never stores null.
        return new Bundle();
    }
}
