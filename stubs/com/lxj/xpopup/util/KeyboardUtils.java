// Stand-in for XPopup's KeyboardUtils (library not served by any registry); only the members the app uses.
package com.lxj.xpopup.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.HashMap;
import java.util.Map;

public class KeyboardUtils {
    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    /** Last keyboard height seen. */
    public static int sDecorViewInvisibleHeightPre;
    /** Popup view -> its soft-input listener. */
    public static Map<View, OnSoftInputChangedListener> listenerMap = new HashMap<>();

    /** Height of the decor view currently covered (keyboard), in pixels. */
    public static int getDecorViewInvisibleHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsets insets = decor.getRootWindowInsets();
            if (insets != null) {
                return insets.getInsets(WindowInsets.Type.ime()).bottom;
            }
        }
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int hidden = decor.getBottom() - visible.bottom;
        return Math.max(hidden, 0);
    }
}
