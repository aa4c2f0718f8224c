package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.chat.ChatProfileViewHolder;

public class ProfileLinkClickListener implements View.OnClickListener {
    public final ChatProfileViewHolder holder;
    public final String userId;

    public ProfileLinkClickListener(ChatProfileViewHolder holder, String userId) {
        this.holder = holder;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored without a userId or a context. The context must be a ChatActivity
        // for the cast.
        if (userId == null || holder.context == null) {
            return;
        }
        ((ChatActivity) holder.context).notifyPacketTap(userId);
    }
}
