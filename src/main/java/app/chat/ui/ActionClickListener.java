/*
 * Forwards every tap on its view to ChatActivity.toggleMorePanel and keeps no state except the
 * activity reference.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

public class ActionClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public ActionClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleMorePanel();
    }
}
