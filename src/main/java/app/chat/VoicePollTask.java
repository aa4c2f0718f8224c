/*
 * Timer task that VoiceCallManager schedules every second to fire the "voiceCallPoll" global
 * event. When the owner's useChatUi is set, it targets the open chat activity's Weex instance,
 * otherwise the app-wide one. With no target present, the tick does nothing.
 */
package app.chat;

import com.alibaba.weex.WXApplication;

import java.util.TimerTask;

import org.apache.weex.WXSDKInstance;

public class VoicePollTask extends TimerTask {
    public final VoiceCallManager owner;

    public VoicePollTask(VoiceCallManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {

        if (this.owner.useChatUi) {
            if (RongChatManager.getInstance().chatActivity != null) {
                RongChatManager.getInstance().chatActivity.wxInstance.fireGlobalEventCallback("voiceCallPoll", null);
            }
        } else {
            WXSDKInstance instance = WXApplication.instance.weexInstance;
            if (instance != null) {
                instance.fireGlobalEventCallback("voiceCallPoll", null);
            }
        }

    }
}
