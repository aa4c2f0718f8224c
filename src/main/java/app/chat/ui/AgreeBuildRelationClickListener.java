/*
 * Turns a tap on a chat item into an agreeBuildRelation global event on the activity's Weex
 * instance, sending the item's opId in a one-entry map.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

import java.util.HashMap;
import java.util.Objects;

public class AgreeBuildRelationClickListener implements View.OnClickListener {
    public final String opId;
    public final ChatAcceptViewHolder holder;

    public AgreeBuildRelationClickListener(ChatAcceptViewHolder holder, String opId) {
        this.holder = holder;
        this.opId = opId;
    }

    @Override
    public void onClick(View view) {
        // A null opId makes the tap do nothing, so this event is never fired without an id.
        if (this.opId == null) {
            return;
        }
        // The holder's context must be the ChatActivity, because any other context type throws
        // ClassCastException here.
        ChatActivity activity = (ChatActivity) this.holder.context;
        Objects.requireNonNull(activity);
        HashMap<String, Object> map = new HashMap<>();
        map.put("opId", this.opId);
        activity.wxInstance.fireGlobalEventCallback("agreeBuildRelation", map);
    }
}
