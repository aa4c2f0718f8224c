/*
 * Permission callback that keeps the PermissionCallback base behavior and, once access is granted,
 * tells the Weex instance held by WXApplication to refresh its notification setting. The other
 * overrides only defer to the base class.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.alibaba.weex.WXApplication;

import app.permission.core.PermissionCallback;

import java.util.List;

import org.apache.weex.WXSDKInstance;

public class NotifySettingPermissionAdapter extends PermissionCallback {
    private final WXApplication application;

    public NotifySettingPermissionAdapter(WXApplication application) {
        this.application = application;
    }

    @Override
    public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
        return super.onDismissAsk(requestCode, permissions);
    }

    @Override
    public void onPermissionsAccess(int requestCode) {
        // The base handling runs first, and updateNotifySetting is sent only if a Weex instance
        // exists.
        super.onPermissionsAccess(requestCode);
        final WXSDKInstance instance = application.weexInstance;
        if (instance != null) {
            instance.fireGlobalEventCallback("updateNotifySetting", null);
        }
    }

    @Override
    public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
        super.onPermissionsDismiss(requestCode, permissions);
    }

    @Override
    public void openAppDetails() {
        super.openAppDetails();
    }
}
