// Stand-in for the Weex SDK engine (a JS renderer with a native runtime, not loadable on this host): keeps the registered modules and components.
package org.apache.weex;

import android.app.Application;

import org.apache.weex.common.WXModule;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> modules = new LinkedHashMap<>();
    static final Map<String, Class<?>> components = new LinkedHashMap<>();
    static Application application;

    public static void initialize(Application app) {
        // Only stores the app in this stub; Weex's initialize also starts its native runtime and
        // JS framework.
        application = app;
    }

    /** Starts the engine with the app's adapters (image loader, JS exception, web socket). */
    public static void initialize(Application app, InitConfig config) {
        application = app;
        WXSDKManager.getInstance().setInitConfig(config);
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        if (name == null || moduleClass == null) return false;
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<?> componentClass) {
        if (type == null || componentClass == null) return false;
        components.put(type, componentClass);
        return true;
    }

    public static Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }

    public static Class<?> getComponent(String type) {
        return components.get(type);
    }
}
