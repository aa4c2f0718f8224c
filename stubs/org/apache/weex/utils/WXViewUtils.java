// Stand-in for Weex's WXViewUtils (Weex SDK not loadable on this host): view helpers the components use.
package org.apache.weex.utils;

import android.view.View;

import org.apache.weex.ui.view.border.BorderDrawable;

public class WXViewUtils {
    /** The view's border background, or null when it has none. */
    public static BorderDrawable getBorderDrawable(View view) {
        if (view != null && view.getBackground() instanceof BorderDrawable) {
            return (BorderDrawable) view.getBackground();
        }
        return null;
    }

    public static float getRealPxByWidth(float pxValue, int customViewport) {
        if (Float.isNaN(pxValue)) return pxValue;
        // Returns the unrounded product in this stub; Weex rounds it and lifts tiny positive
        // results to one pixel.
        return pxValue * android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels / customViewport;
    }
}
