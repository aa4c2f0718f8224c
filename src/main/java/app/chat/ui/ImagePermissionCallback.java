/*
 * Handles the result of the media permission request made by ImageSendClickListener. When access
 * is granted it opens the activity's media picker, using the withVideo choice fixed when the
 * request was built.
 */
package app.chat.ui;

import androidx.annotation.NonNull;

import app.permission.core.PermissionCallback;
import com.chat.ChatActivity;

import java.util.List;

public class ImagePermissionCallback extends PermissionCallback {
    public final ChatActivity activity;
    /**
     * The flag is captured at request time, so a later change in intimacy does not change which
     * media the picker offers.
     */
    public final boolean withVideo;

    public ImagePermissionCallback(ChatActivity activity, boolean withVideo) {
        this.activity = activity;
        this.withVideo = withVideo;
    }

    @Override
    public void onPermissionsAccess(int requestCode) {
        super.onPermissionsAccess(requestCode);
        activity.openMediaPicker(withVideo);
    }

    /**
     * The other overrides only delegate to PermissionCallback, so denial and the settings flow
     * keep the base behaviour.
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
