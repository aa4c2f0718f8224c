/*
 * Refuse-button handler for the voice call screen: it fires the global "voiceCallSignal" event
 * with {"op": 1} on the app's current Weex instance. The activity passed in is not kept.
 */
package app.chat.ui;

import android.view.View;

import com.alibaba.weex.WXApplication;
import com.chat.VoiceCallActivity;

import java.util.HashMap;
import java.util.Objects;

import org.apache.weex.WXSDKInstance;

import app.chat.VoiceCallManager;

public class VoiceCallRefuseListener implements View.OnClickListener {
    public VoiceCallRefuseListener(VoiceCallActivity activity) {
    }

    /**
     * Sends voiceCallSignal op 1. When the instance is null it does nothing, unlike hangup, which
     * routes through the chat activity.
     */
    @Override
    public void onClick(View v) {
        // Throws NullPointerException if VoiceCallManager.getInstance() returns null.
        Objects.requireNonNull(VoiceCallManager.getInstance());
        HashMap<String, Object> map = new HashMap<>();
        map.put("op", 1);
        // The instance is read at click time, so a page created after this listener still receives
        // the signal.
        WXSDKInstance instance = WXApplication.instance.weexInstance;
        if (instance != null) {
            instance.fireGlobalEventCallback("voiceCallSignal", map);
        }
    }
}
