// Stand-in for XPopup's keyboard global-layout listener that KeyboardUtils registers (library not served by any registry); notifies popups when the keyboard height changes.
package com.lxj.xpopup.util;

import android.app.Activity;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;

    public SoftInputLayoutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = KeyboardUtils.getDecorViewInvisibleHeight(activity);
        if (height == KeyboardUtils.sDecorViewInvisibleHeightPre) {
            return;
        }
        KeyboardUtils.sDecorViewInvisibleHeightPre = height;
        for (KeyboardUtils.OnSoftInputChangedListener listener : new ArrayList<>(KeyboardUtils.listenerMap.values())) {
            listener.onSoftInputChanged(height);
        }
    }
}
