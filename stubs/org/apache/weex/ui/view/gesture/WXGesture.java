// Stand-in for Weex's WXGesture (Weex SDK not loadable on this host): turns a host view's touches into the component's touch events.
package org.apache.weex.ui.view.gesture;

import android.view.MotionEvent;
import android.view.View;

import org.apache.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXGesture implements View.OnTouchListener {
    private final WXComponent component;

    public WXGesture(WXComponent component) {
        this.component = component;
    }

    /** Fires touchstart/touchmove/touchend/touchcancel with the position; true when the component listens for it. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: type = "touchstart"; break;
            case MotionEvent.ACTION_MOVE: type = "touchmove"; break;
            case MotionEvent.ACTION_UP: type = "touchend"; break;
            case MotionEvent.ACTION_CANCEL: type = "touchcancel"; break;
            default: return false;
        }
        if (!component.hasEvent(type)) return false;
        // Puts the position at the top of the event map in this stub; Weex's WXGesture sends it in
        // a changedTouches list and also recognizes pan, swipe and long press.
        Map<String, Object> data = new HashMap<>();
        data.put("pageX", event.getRawX());
        data.put("pageY", event.getRawY());
        data.put("screenX", event.getX());
        data.put("screenY", event.getY());
        component.fireEvent(type, data);
        return true;
    }
}
