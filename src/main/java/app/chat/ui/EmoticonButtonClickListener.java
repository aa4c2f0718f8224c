/*
 * Passes every tap straight to ChatActivity.emoChatButtonOnClick along with the tapped view, and
 * keeps only the activity reference.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

public class EmoticonButtonClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public EmoticonButtonClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emoChatButtonOnClick(v);
    }
}
