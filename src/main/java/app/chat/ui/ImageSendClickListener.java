/*
 * Opens the chat's media picker after the greeting and intimacy gates, offering video as well when
 * intimacy reaches videoIntimacyLimit or the user is VIP. It opens the picker directly if read
 * access is already held. Otherwise it requests access and lets ImagePermissionCallback open the
 * picker on grant.
 */
package app.chat.ui;

import android.os.Build;
import android.view.View;

import app.chat.RongChatManager;
import app.permission.core.PermissionManager;
import app.permission.core.PermissionRequest;
import app.model.PermissionTips;
import app.util.MapUtil;
import com.chat.ChatActivity;

import java.util.Objects;

public class ImageSendClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public ImageSendClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Gates run in this order: greeting-only state blocks all media, and intimacy below imageIntimacyLimit
     * blocks images. A VIP user skips both gates.
     */
    @Override
    public void onClick(View v) {
        if (activity.greetingPending && !activity.isVip) {
            activity.showToast("打招呼只能发文字消息或赠送礼物");
            return;
        }
        if (activity.intimacy < RongChatManager.getInstance().imageIntimacyLimit && !activity.isVip) {
            activity.openLoveDialog(MapUtil.newBuilder("亲密度到达 ").append(RongChatManager.getInstance().imageIntimacyLimit)
                    .append(" 才能发图片").toString());
            return;
        }
        // Video is allowed only at or above videoIntimacyLimit, or for a VIP user. For example, with
        // imageIntimacyLimit 10, videoIntimacyLimit 20 and intimacy 15, only images are offered.
        boolean withVideo = !(activity.intimacy < RongChatManager.getInstance().videoIntimacyLimit && !activity.isVip);
        // The activity must not be null, because the permission callback and the picker both use
        // it as host.
        Objects.requireNonNull(activity);
        String[] permissions;
        // Android 13 (TIRAMISU) and later use separate image and video read permissions, and both
        // are requested even when only images are offered; older versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        } else {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }
        if (PermissionManager.getInstance().hasPermissions(permissions)) {
            activity.openMediaPicker(withVideo);
        } else {
            // The first sentence of the rationale depends on withVideo, and the shared refusal
            // sentence is appended below.
            String reason = MapUtil.concat(withVideo
                    ? "希望获取您设备的图片视频访问权限用于选择图片视频"
                    : "希望获取您设备的图片视频访问权限用于选择图片",
                    "。");
            PermissionRequest request = new PermissionRequest();
            // Request code 10 tells this request apart from the camera request, which uses 11.
            request.requestCode = 10;
            request.permissions = permissions;
            request.canAsk = true;
            request.rationale = new PermissionTips("授权提示",
                    MapUtil.concat(reason, "拒绝或取消授权将影响以上功能，不影响使用其他服务。"));
            (request.listener = new ImagePermissionCallback(activity, withVideo)).setEasyPermission(request);
            request.execute();
        }
    }
}
