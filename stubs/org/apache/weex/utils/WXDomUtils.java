// Stand-in for Weex's WXDomUtils (Weex SDK not loadable on this host): a component's content box from its laid-out host view.
package org.apache.weex.utils;

import android.view.View;

import org.apache.weex.ui.component.WXComponent;

public class WXDomUtils {
    public static float getContentWidth(WXComponent component) {
        View view = component.getHostView();
        if (view == null) return 0;
        return Math.max(0, view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
    }

    public static float getContentHeight(WXComponent component) {
        View view = component.getHostView();
        if (view == null) return 0;
        return Math.max(0, view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
    }
}
