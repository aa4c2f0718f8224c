/*
 * Hands every tap to ChatActivity.vioceButtonOnClick along with the tapped view, and keeps only
 * the activity reference.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

public class VoiceButtonClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public VoiceButtonClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.vioceButtonOnClick(v);
    }
}
