// Stand-in for Weex's WXEnvironment (Weex SDK not loadable on this host): facts about the app the engine was started with.
package org.apache.weex;

import android.content.pm.ApplicationInfo;

public class WXEnvironment {
    /** True when the app given to WXSDKEngine.initialize is a debuggable build. */
    public static boolean isApkDebugable() {
        if (WXSDKEngine.application == null) return false;
        return (WXSDKEngine.application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getCrashFilePath(android.content.Context context) {
        return context.getDir("crash", android.content.Context.MODE_PRIVATE).getAbsolutePath();
    }
}
