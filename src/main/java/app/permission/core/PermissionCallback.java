/*
 * Base listener for one request. PermissionManager reports grants and refusals to it. Through
 * setEasyPermission it hands over the request, and openAppDetails reads that request for its
 * result code.
 */
package app.permission.core;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Result of a PermissionRequest. By default an earlier refusal is not asked again (onDismissAsk
 * false) and openAppDetails opens the app's system settings page.
 */
public class PermissionCallback {
    public PermissionRequest request;

    public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
        return false;
    }

    public void onPermissionsAccess(int requestCode) {
    }

    public void onPermissionsDismiss(int requestCode, @NonNull List<String> rejPermissions) {
    }

    public void openAppDetails() {
        android.app.Activity activity = PermissionManager.getInstance().activity;
        if (activity == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        // The settings page is opened with the request's code, so its result comes back under that
        // code; 0 when no request was set.
        activity.startActivityForResult(intent, request != null ? request.requestCode : 0);
    }

    public void setEasyPermission(PermissionRequest request) {
        this.request = request;
    }
}
