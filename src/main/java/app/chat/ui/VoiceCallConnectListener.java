/*
 * Starts the connection of a voice call: it shows a connecting tip in the activity, then sends
 * voiceCallSignal with op 0 through the application-wide Weex instance.
 */
package app.chat.ui;

import android.view.View;

import com.alibaba.weex.WXApplication;
import com.chat.VoiceCallActivity;

import java.util.HashMap;
import java.util.Objects;

import org.apache.weex.WXSDKInstance;

import app.chat.VoiceCallManager;

public class VoiceCallConnectListener implements View.OnClickListener {
    public final VoiceCallActivity activity;

    public VoiceCallConnectListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callTipsTv.setText("正在建立连接...");
        // A null VoiceCallManager instance throws here, before any signal is sent.
        Objects.requireNonNull(VoiceCallManager.getInstance());
        HashMap<String, Object> map = new HashMap<>();
        map.put("op", 0);
        // The signal goes through WXApplication's shared instance, not a chat activity, and is
        // skipped when that instance is null.
        WXSDKInstance instance = WXApplication.instance.weexInstance;
        if (instance != null) {
            instance.fireGlobalEventCallback("voiceCallSignal", map);
        }
    }
}
