// Stand-in for Weex's WXSDKInstance (the JS renderer needs a native runtime that cannot load on this host).
// A page instance: render gives the container an empty root view for a bundle that loads and reports
// onException for a missing one; JS reaches registered modules through callModuleMethod and listens
// to global events through addEventListener. createComponent builds a registered component for the page
// with the events the page binds on it, and callComponentMethod calls its @JSMethod, as the page's JS would.
package org.apache.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.apache.weex.common.WXRenderStrategy;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.NestedContainer;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private static int nextId = 1;
    private final Context context;
    private final String instanceId = String.valueOf(nextId++);
    private final Map<String, List<JSCallback>> eventListeners = new HashMap<>();
    private final Map<String, WXModule> modules = new HashMap<>();
    private final Map<String, WXComponent> components = new LinkedHashMap<>();
    private int nextRef = 1;
    private RenderContainer renderContainer;
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private boolean destroyed;

    /** Told when the page creates a nested page (the stand-in's empty pages create none). */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void setRenderContainer(RenderContainer container) {
        this.renderContainer = container;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    /**
     * The interceptor is ignored in this stub, whereas Weex keeps it and calls it for each nested
     * page the instance creates.
     */
    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
    }

    /**
     * The flag is ignored in this stub, unlike Weex, which records it on the instance.
     */
    public void setTrackComponent(boolean track) {
    }

    /** Renders the bundle text: a missing bundle is an error, any other gets an empty root view. */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (options != null && options.get("bundleUrl") != null) {
            bundleUrl = String.valueOf(options.get("bundleUrl"));
        } else {
            bundleUrl = pageName;
        }
        // Only an empty FrameLayout root is ever built here and the template's JS never runs,
        // unlike Weex, which executes the bundle to create the page's native views; the listener
        // calls are posted to the main looper in both the error and success paths.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || renderListener == null) return;
            if (template == null || template.isEmpty()) {
                renderListener.onException(this, "2|-1002", "bundle not found: " + pageName);
                return;
            }
            RenderContainer root = renderContainer != null ? renderContainer : new RenderContainer(context);
            if (root.getChildCount() == 0) {
                root.addView(new FrameLayout(context), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            renderListener.onViewCreated(this, root);
            renderListener.onRenderSuccess(this, root.getWidth(), root.getHeight());
        });
    }

    /** The JS side's globalEvent.addEventListener. */
    public void addEventListener(String event, JSCallback callback) {
        List<JSCallback> list = eventListeners.get(event);
        if (list == null) eventListeners.put(event, list = new ArrayList<>());
        list.add(callback);
    }

    public void fireGlobalEventCallback(String event, Map<String, Object> params) {
        if (destroyed) return;
        List<JSCallback> list = eventListeners.get(event);
        if (list == null) return;
        for (JSCallback callback : new ArrayList<>(list)) {
            callback.invokeAndKeepAlive(params == null ? new HashMap<String, Object>() : params);
        }
    }

    /** The bridge entry: JS calls a registered module's @JSMethod by module and method name. */
    public Object callModuleMethod(String module, String method, Object... args) {
        WXModule target = modules.get(module);
        if (target == null) {
            Class<? extends WXModule> cls = WXSDKEngine.getModule(module);
            if (cls == null) throw new IllegalArgumentException("module not registered: " + module);
            try {
                target = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            target.mWXSDKInstance = this;
            modules.put(module, target);
        }
        return invokeJSMethod(target, module, method, args);
    }

    /** Runs the action now on the UI thread, else posts it there. */
    public void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    /** The JS side's element creation: builds a registered component, applies its attributes and binds it. */
    public WXComponent createComponent(String type, Map<String, Object> props) {
        return createComponent(type, null, props);
    }

    public WXComponent createComponent(String type, WXVContainer parent, Map<String, Object> props) {
        return createComponent(type, parent, props, new HashMap<String, JSCallback>());
    }

    /** As the page creates an element with event bindings: the events are added before the view is made. */
    public WXComponent createComponent(String type, WXVContainer parent, Map<String, Object> props, Map<String, JSCallback> events) {
        Class<?> cls = WXSDKEngine.getComponent(type);
        if (cls == null) throw new IllegalArgumentException("component not registered: " + type);
        String ref = String.valueOf(nextRef++);
        BasicComponentData data = new BasicComponentData(ref, type, parent == null ? null : parent.getRef(), events);
        WXComponent component;
        try {
            component = (WXComponent) cls.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                    .newInstance(this, parent, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JSCallback> event : data.getEvents().entrySet()) {
            component.addEvent(event.getKey(), event.getValue());
        }
        component.createView();
        component.updateProperties(props);
        component.bindData(component);
        if (parent != null) parent.addChild(component);
        components.put(ref, component);
        return component;
    }

    public WXComponent getComponent(String ref) {
        return components.get(ref);
    }

    /** The bridge entry for components: JS calls a created component's @JSMethod by its ref and method name. */
    public Object callComponentMethod(String ref, String method, Object... args) {
        WXComponent target = components.get(ref);
        if (target == null) throw new IllegalArgumentException("no component " + ref);
        return invokeJSMethod(target, target.getComponentType(), method, args);
    }

    private static Object invokeJSMethod(Object target, String owner, String method, Object[] args) {
        for (Method m : target.getClass().getMethods()) {
            JSMethod ann = m.getAnnotation(JSMethod.class);
            if (ann == null) continue;
            String name = "_".equals(ann.alias()) ? m.getName() : ann.alias();
            if (name.equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    throw new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + owner + "." + method + " for " + args.length + " arguments");
    }

    /**
     * Only created components get these lifecycle calls in this stub; Weex also passes them to the
     * instance's modules.
     */
    public void onActivityCreate() {
        for (WXComponent component : components.values()) component.onActivityCreate();
    }

    public void onActivityResume() {
        for (WXComponent component : components.values()) component.onActivityResume();
    }

    public void onActivityPause() {
        for (WXComponent component : components.values()) component.onActivityPause();
    }

    public void onActivityStop() {
        for (WXComponent component : components.values()) component.onActivityStop();
    }

    public void onActivityDestroy() {
        for (WXComponent component : components.values()) component.onActivityDestroy();
    }

    /**
     * Empty in this stub, whereas Weex forwards the result to the instance's modules and
     * components.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when the page handled the back key; the stand-in's pages have no back handler. */
    public boolean onBackPressed() {
        // Always false in this stub; Weex returns true when the page's root component listens for
        // the back event, which it then fires.
        return false;
    }

    public void destroy() {
        destroyed = true;
        eventListeners.clear();
        modules.clear();
        for (WXComponent component : components.values()) component.destroy();
        components.clear();
        if (renderContainer != null) renderContainer.removeAllViews();
        renderListener = null;
    }

    /** The page's viewport width in Weex units (750 unless the page sets another). */
    public int getInstanceViewPortWidth() {
        // A fixed value in this stub, so no page can change the viewport width it reports.
        return 750;
    }
}
