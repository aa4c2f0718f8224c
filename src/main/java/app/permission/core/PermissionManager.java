/*
 * Coordinates runtime permission requests for one activity. request stores each PermissionRequest
 * by its code, may show a rationale dialog, and then asks the system. The activity must forward
 * onRequestPermissionsResult and onActivityResult, so the stored request is taken out and its
 * listener is told. Each refused permission is recorded in MMKV as true under its name. Nothing
 * here is synchronized.
 */
package app.permission.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.mmkv.MMKV;

import app.touch.MmkvHolder;
import sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The permission helper: checks and requests runtime permissions for the current activity,
 * remembers refusals in MMKV and reports results to each request's listener.
 */
public class PermissionManager {
    public static boolean initialized = false;
    /**
     * Created lazily in getInstance, without locking.
     */
    private static PermissionManager instance;
    public Activity activity;
    public Dialog dialog;
    private final Map<Integer, PermissionRequest> pending = new HashMap<>();

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public static void init() {
        // MMKV is set up only once and only when the app context exists; otherwise a later call
        // tries again.
        if (!initialized && CommonUtils.getContext() != null) {
            MMKV.initialize(CommonUtils.getContext());
            initialized = true;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            // One missing permission makes the whole set false; an empty array counts as granted.
            if (ContextCompat.checkSelfPermission(CommonUtils.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean checkPermissions(String[] permissions) {
        return hasPermissions(permissions);
    }

    /** Shows the rationale first when the request has one and may ask, then asks the system. */
    public void request(PermissionRequest request) {
        // Without an activity nothing can be shown or asked, so the request is refused at once.
        if (activity == null) {
            request.notifyDismiss();
            return;
        }
        if (request.listener != null) request.listener.setEasyPermission(request);
        // Stored by request code, so a second request with the same code replaces the first.
        pending.put(request.requestCode, request);
        if (request.canAsk && request.rationale != null) {
            dialog = new AlertDialog.Builder(activity).setMessage(request.rationale.value)
                    .setPositiveButton("确定", (d, w) -> ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode))
                    .setNegativeButton("取消", (d, w) -> {
                        pending.remove(request.requestCode);
                        request.notifyDismiss();
                    }).create();
            dialog.setOwnerActivity(activity);
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry means each request is answered only once; unknown codes are ignored.
        PermissionRequest request = pending.remove(requestCode);
        if (request == null) return;
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result counts as refused.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        MmkvHolder.getInstance();
        for (String permission : refused) {
            // Refusals are recorded even when the request has no listener.
            if (MmkvHolder.mmkv != null) MmkvHolder.mmkv.encode(permission, true);
        }
        if (request.listener == null) return;
        if (refused.isEmpty()) {
            request.listener.onPermissionsAccess(requestCode);
        } else {
            request.listener.onPermissionsDismiss(requestCode, refused);
        }
    }

    /** Back from the settings page that openAppDetails opened: report the permissions as they are now. */
    public void onActivityResult(int requestCode) {
        PermissionRequest request = pending.remove(requestCode);
        if (request == null || request.listener == null || request.permissions == null) return;
        // The grants are checked again, since the user may have changed them on the settings page.
        if (hasPermissions(request.permissions)) {
            request.listener.onPermissionsAccess(requestCode);
        } else {
            request.notifyDismiss();
        }
    }
}
