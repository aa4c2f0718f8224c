/*
 * Sends voiceCallSignal with op 3 on each tap, and ignores the activity passed to the constructor.
 */
package app.chat.ui;

import android.view.View;

import com.chat.VoiceCallActivity;

import java.util.HashMap;
import java.util.Objects;

import app.chat.RongChatManager;
import app.chat.VoiceCallManager;

public class VoiceCallHangupListener implements View.OnClickListener {
    public VoiceCallHangupListener(VoiceCallActivity activity) {
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(VoiceCallManager.getInstance());
        HashMap<String, Object> map = new HashMap<>();
        map.put("op", 3);
        // The event goes through the ChatActivity held by RongChatManager, so that activity must
        // be set when the button is tapped.
        RongChatManager.getInstance().chatActivity.wxInstance.fireGlobalEventCallback("voiceCallSignal", map);
    }
}
