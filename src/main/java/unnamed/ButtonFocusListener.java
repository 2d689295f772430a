/*
 * Tints the view's background one colour while it has focus and another once it loses it, so the
 * focused button stands out during D-pad navigation.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

public class ButtonFocusListener implements View.OnFocusChangeListener {

    public ButtonFocusListener(int mode) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(hasFocus ? "#991b1b" : "#ef4444")));
    }
}
