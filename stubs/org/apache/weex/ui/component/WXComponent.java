// Stand-in for Weex's WXComponent (Weex SDK not loadable on this host): a native view the page's JS creates by type,
// with attributes set through @WXComponentProp setters, @JSMethod methods and events the page listens for.
package org.apache.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.view.border.BorderDrawable;
import org.apache.weex.ui.view.gesture.WXGesture;
import org.apache.weex.ui.view.gesture.WXGestureObservable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private final Map<String, List<JSCallback>> mEvents = new HashMap<>();
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mBasicComponentData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /** Builds the host view (passing its touches on when touch events are already bound), then tells the component it exists. */
    public void createView() {
        mHost = initComponentHostView(getContext());
        for (String type : mEvents.keySet()) bindGesture(type);
        onHostViewInitialized(mHost);
    }

    protected void onHostViewInitialized(T host) {
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.mRef;
    }

    public String getComponentType() {
        return mBasicComponentData == null ? null : mBasicComponentData.mComponentType;
    }

    /** Called once the component's attributes are applied. */
    public void bindData(WXComponent component) {
    }

    /** Applies attributes and styles: each through its @WXComponentProp setter, else as a known style. */
    public void updateProperties(Map<String, Object> props) {
        if (props == null) return;
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }
    }

    protected boolean setProperty(String key, Object value) {
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop == null || !prop.name().equals(key) || m.getParameterTypes().length != 1) continue;
            try {
                m.invoke(this, convert(value, m.getParameterTypes()[0]));
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (mHost == null || value == null) return false;
        // Only borderRadius, width and height are applied as styles here; Weex's WXComponent also
        // handles opacity, background colour, borders and other common styles in setProperty.
        switch (key) {
            case "borderRadius":
                BorderDrawable border = mHost.getBackground() instanceof BorderDrawable
                        ? (BorderDrawable) mHost.getBackground() : new BorderDrawable();
                border.setBorderRadius(Float.parseFloat(value.toString()));
                mHost.setBackground(border);
                return true;
            case "width":
            case "height":
                ViewGroup.LayoutParams lp = mHost.getLayoutParams();
                if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int px = (int) Float.parseFloat(value.toString());
                if (key.equals("width")) lp.width = px; else lp.height = px;
                mHost.setLayoutParams(lp);
                return true;
        }
        return false;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) return value;
        String s = value.toString();
        if (type == String.class) return s;
        if (type == int.class || type == Integer.class) return (int) Double.parseDouble(s);
        if (type == long.class || type == Long.class) return (long) Double.parseDouble(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(s);
        return value;
    }

    /** Called after the attributes changed; the stand-in has no render pipeline to tell. */
    public void readyToRender() {
    }

    /** The page listens for the event; touch events also start passing the host view's touches. */
    public void addEvent(String type, JSCallback callback) {
        List<JSCallback> list = mEvents.get(type);
        if (list == null) mEvents.put(type, list = new ArrayList<>());
        list.add(callback);
        bindGesture(type);
    }

    private void bindGesture(String type) {
        if (type.startsWith("touch") && mHost instanceof WXGestureObservable
                && ((WXGestureObservable) mHost).getGestureListener() == null) {
            ((WXGestureObservable) mHost).registerGestureListener(new WXGesture(this));
        }
    }

    public boolean hasEvent(String type) {
        return mEvents.containsKey(type);
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    /**
     * Calls the handlers stored by addEvent directly in this stub; Weex's WXComponent instead
     * sends the event to the JS runtime through the SDK manager, addressed by the instance id and
     * the component's ref.
     */
    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance.isDestroy()) return;
        List<JSCallback> list = mEvents.get(type);
        if (list == null) return;
        for (JSCallback callback : new ArrayList<>(list)) {
            callback.invokeAndKeepAlive(params == null ? new HashMap<String, Object>() : params);
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    /** Drops the listeners and takes the host view out of its parent. */
    public void destroy() {
        mEvents.clear();
        if (mHost != null && mHost.getParent() instanceof ViewGroup) {
            ((ViewGroup) mHost.getParent()).removeView(mHost);
        }
    }
}
