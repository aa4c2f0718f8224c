/*
 * Handles the result of the camera permission request made by CameraButtonClickListener. When
 * access is granted it opens the image-only camera, the same way the button does when the
 * permission is already held.
 */
package app.chat.ui;

import androidx.annotation.NonNull;

import app.permission.core.PermissionCallback;
import com.chat.ChatActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.util.List;
import java.util.Objects;

public class CameraPermissionCallback extends PermissionCallback {
    public final ChatActivity activity;

    public CameraPermissionCallback(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The base handler runs before the camera opens, and the captured result goes to
     * MediaSelectCallback.
     */
    @Override
    public void onPermissionsAccess(int requestCode) {
        super.onPermissionsAccess(requestCode);
        // The activity must not be null here, because PictureSelector.create needs it as the host.
        Objects.requireNonNull(activity);
        PictureSelector.create(activity).openCamera(SelectMimeType.ofImage()).forResult(new MediaSelectCallback(activity));
    }

    /**
     * The remaining overrides only delegate to PermissionCallback, so denial, the don't-ask-again
     * case and the app-details shortcut all keep the base behaviour.
     */
    @Override
    public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
        super.onPermissionsDismiss(requestCode, permissions);
    }

    @Override
    public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
        return super.onDismissAsk(requestCode, permissions);
    }

    @Override
    public void openAppDetails() {
        super.openAppDetails();
    }
}
