/*
 * Click handler bound to one profile row. It passes its red packet id to the hosting
 * ChatActivity's notifyPacketTap. packetId and holder are fixed at construction, and
 * holder.context is read at click time.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.chat.ChatProfileViewHolder;

public class ProfileRedPacketClickListener implements View.OnClickListener {
    public final ChatProfileViewHolder holder;
    public final String packetId;

    public ProfileRedPacketClickListener(ChatProfileViewHolder holder, String packetId) {
        this.holder = holder;
        this.packetId = packetId;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored without a packetId or a context. The context must be a ChatActivity
        // for the cast.
        if (packetId == null || holder.context == null) {
            return;
        }
        ((ChatActivity) holder.context).notifyPacketTap(packetId);
    }
}
