/*
 * Tapping any chat list item collapses the activity's open panels, whatever the position or id.
 */
package app.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.chat.ChatActivity;

public class ChatItemClickListener implements AdapterView.OnItemClickListener {
    public final ChatActivity activity;

    public ChatItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        activity.collapsePanels();
    }
}
