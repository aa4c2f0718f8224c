/*
 * Opens the camera for a single photo when the chat allows media, first checking the greeting and
 * intimacy gates and then the CAMERA permission. If the permission is missing, it builds a
 * PermissionRequest, and CameraPermissionCallback opens the camera once access is granted.
 */
package app.chat.ui;

import android.view.View;

import app.chat.RongChatManager;
import app.permission.core.PermissionManager;
import app.permission.core.PermissionRequest;
import app.model.PermissionTips;
import app.util.MapUtil;
import com.chat.ChatActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.util.Objects;

public class CameraButtonClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public CameraButtonClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses the same greeting and intimacy gates as image sending, with imageIntimacyLimit as the
     * threshold, and a VIP user bypasses both. There is no video tier, so capture is always
     * image-only.
     */
    @Override
    public void onClick(View v) {
        if (activity.greetingPending && !activity.isVip) {
            activity.showToast("打招呼只能发文字消息或赠送礼物");
        } else if (activity.intimacy < RongChatManager.getInstance().imageIntimacyLimit && !activity.isVip) {
            // The dialog text contains the current limit, so with imageIntimacyLimit 10 and
            // intimacy 9 it reports 10 as the target.
            activity.openLoveDialog(MapUtil.newBuilder("亲密度到达 ").append(RongChatManager.getInstance().imageIntimacyLimit)
                    .append(" 才能发照片").toString());
        } else {
            Objects.requireNonNull(activity);
            String[] permissions = {"android.permission.CAMERA"};
            // When access is already granted, the camera opens at once and the captured image goes
            // to MediaSelectCallback.
            if (PermissionManager.getInstance().hasPermissions(permissions)) {
                PictureSelector.create(activity).openCamera(SelectMimeType.ofImage()).forResult(new MediaSelectCallback(activity));
            } else {
                PermissionRequest request = new PermissionRequest();
                // Request code 11 tells this camera request apart from the media-picker request,
                // which uses 10.
                request.requestCode = 11;
                request.permissions = permissions;
                request.canAsk = true;
                request.rationale = new PermissionTips("授权提示",
                        "希望获取您设备的相机访问权限，用于拍照。拒绝或取消授权将影响以上功能，不影响使用其他服务。");
                (request.listener = new CameraPermissionCallback(activity)).setEasyPermission(request);
                request.execute();
            }
        }
    }
}
