/*
 * Click listener that fires the joinChatRoom global event with its roomId, through the wxInstance
 * of the ChatActivity held as the view holder's context.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

import java.util.HashMap;

public class JoinRoomClickListener implements View.OnClickListener {
	public final ChatAcceptViewHolder holder;
	public final String roomId;

	public JoinRoomClickListener(ChatAcceptViewHolder holder, String roomId) {
		this.holder = holder;
		this.roomId = roomId;
	}

	@Override
	public void onClick(View v) {
		// A null room id or a null context sends nothing.
		if(roomId == null)
			return;
		if(holder.context == null)
			return;
		ChatActivity activity = (ChatActivity)holder.context;
		HashMap<String, Object> param = new HashMap<>();
		param.put("roomId", roomId);
		activity.wxInstance.fireGlobalEventCallback("joinChatRoom",param);
	}
}
