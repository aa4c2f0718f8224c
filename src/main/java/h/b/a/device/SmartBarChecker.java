/*
 * Keeps a smartBarState of 0 and, when the class loads, probes Build for a hasSmartBar method,
 * ignoring any failure.
 */
package h.b.a.device;

import android.os.Build;

// SmartBar 检测器
public class SmartBarChecker {
    public static final int smartBarState;

    static {
        smartBarState = 0;
        try {
            Build.class.getMethod("hasSmartBar");
        } catch (Exception e) {
        }
    }
}
