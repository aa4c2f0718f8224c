package app.chat.ui;

import android.view.View;

import app.chat.RongChatManager;
import app.util.MapUtil;
import com.chat.ChatActivity;

public class VoiceCallRequestClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public VoiceCallRequestClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Greeting-only state blocks calling, and below that, intimacy must reach callIntimacyLimit unless
     * the user is VIP. For example, callIntimacyLimit 30 with intimacy 29 shows the dialog.
     */
    @Override
    public void onClick(View v) {
        if (activity.greetingPending && !activity.isVip) {
            activity.showToast("打招呼只能发文字消息或赠送礼物");
            return;
        }
        if (activity.intimacy < RongChatManager.getInstance().callIntimacyLimit && !activity.isVip) {
            activity.openLoveDialog(MapUtil.newBuilder("亲密度到达 ").append(RongChatManager.getInstance().callIntimacyLimit)
                    .append(" 才能语音呼叫").toString());
            return;
        }
        activity.wxInstance.fireGlobalEventCallback("tryVoiceCall", null);
    }
}
