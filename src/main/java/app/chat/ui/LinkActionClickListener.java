/*
 * Click listener that acts only on a non-empty action with type "2", passing the action and the
 * value parsed as an int to ChatActivity.queueGiftInfo.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

public class LinkActionClickListener implements View.OnClickListener {
	public final ChatAcceptViewHolder holder;
	public final String action;
	public final String type;
	public final String value;

	public LinkActionClickListener(ChatAcceptViewHolder holder, String action, String type, String value) {
		this.holder = holder;
		this.action = action;
		this.type = type;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		if(action == null || action.isEmpty()) return;
		// A value of "5" gives queueGiftInfo(action, 5); a non-numeric value makes parseInt throw
		// NumberFormatException.
		if(type != null && type.equals("2") && value != null) {
			if(holder.context != null) {
				((ChatActivity)holder.context).queueGiftInfo(action, Integer.parseInt(value));
			}
		}
	}
}
