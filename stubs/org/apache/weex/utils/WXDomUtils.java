// Stand-in for Weex's WXDomUtils (Weex SDK not loadable on this host): a component's content box from its layout size
// (the width/height styles, kept in the host view's layout params, until the view is laid out).
package org.apache.weex.utils;

import android.view.View;
import android.view.ViewGroup;

import org.apache.weex.ui.component.WXComponent;

public class WXDomUtils {
    public static float getContentWidth(WXComponent component) {
        View view = component.getHostView();
        if (view == null) return 0;
        return Math.max(0, layoutSize(view.getWidth(), view, true) - view.getPaddingLeft() - view.getPaddingRight());
    }

    public static float getContentHeight(WXComponent component) {
        View view = component.getHostView();
        if (view == null) return 0;
        return Math.max(0, layoutSize(view.getHeight(), view, false) - view.getPaddingTop() - view.getPaddingBottom());
    }

    /** The laid-out size, else the size the layout params set (Weex knows it from the styles before layout). */
    private static int layoutSize(int laidOut, View view, boolean width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (laidOut > 0 || lp == null) return laidOut;
        return Math.max(0, width ? lp.width : lp.height);
    }
}
