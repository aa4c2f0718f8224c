/*
 * Opens the red packet view: it collapses the activity's panels, fires showRedPacket with no data,
 * and then sets redPacketOpen.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

public class RedPacketClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public RedPacketClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collapsePanels();
        activity.wxInstance.fireGlobalEventCallback("showRedPacket", null);
        activity.redPacketOpen = true;
    }
}
