// Stand-in for Weex's WXGestureObservable (Weex SDK not loadable on this host): a host view that passes its touches to a WXGesture.
package org.apache.weex.ui.view.gesture;

public interface WXGestureObservable {
    void registerGestureListener(WXGesture wxGesture);

    WXGesture getGestureListener();
}
