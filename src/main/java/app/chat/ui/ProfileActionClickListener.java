/*
 * Click handler for a profile action button. Type 1 fires the "hintBuildRelation" event carrying
 * the opId, type 2 passes the opId to fireSyncProposal, and any other type does nothing.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.chat.ChatProfileViewHolder;

import java.util.HashMap;

public class ProfileActionClickListener implements View.OnClickListener {
    public final ChatProfileViewHolder holder;
    public final String opId;
    public final int actionType;

    public ProfileActionClickListener(ChatProfileViewHolder holder, String opId, int actionType) {
        this.holder = holder;
        this.opId = opId;
        this.actionType = actionType;
    }

    @Override
    public void onClick(View v) {
        // Without an opId or a context there is nothing to send.
        if (opId == null || holder.context == null) {
            return;
        }
        // The cast needs the holder's context to be a ChatActivity; any other context throws
        // ClassCastException.
        ChatActivity activity = (ChatActivity) holder.context;
        if (actionType == 1) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", opId);
            activity.wxInstance.fireGlobalEventCallback("hintBuildRelation", params);
        } else if (actionType == 2) {
            activity.fireSyncProposal(opId);
        }
    }
}
