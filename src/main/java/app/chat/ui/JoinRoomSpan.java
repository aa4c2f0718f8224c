/*
 * Clickable text span in an accepted-chat row. A click fires the global "joinOtherRoom" event,
 * with no parameters, on the activity's wxInstance.
 */
package app.chat.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;


public class JoinRoomSpan extends ClickableSpan {

    public final ChatAcceptViewHolder holder;

    public JoinRoomSpan(ChatAcceptViewHolder chatAcceptViewHolder) {
        holder = chatAcceptViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The holder's context must be a ChatActivity, or this cast throws ClassCastException.
        ChatActivity chatActivity= (ChatActivity) holder.context;
        chatActivity.wxInstance.fireGlobalEventCallback("joinOtherRoom", null);

    }
}
