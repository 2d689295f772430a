package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calderex.storemcu.MainActivity;

// Mode 0: a tile of the store grid or a row of the installed apps; 2: the menu's "CẬP NHẬT" entry.
public class ViewFocusListener implements View.OnFocusChangeListener {

    private final TextView view;
    private final int mode;

    public ViewFocusListener(MainActivity activity, TextView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On blur, the menu entry turns transparent and every other mode returns to the tile
        // colour.
        view.setBackgroundColor(hasFocus ? Color.parseColor("#2563eb") : mode == 2 ? Color.TRANSPARENT : Color.parseColor("#1e293b"));
    }
}
