/*
 * Click listener that passes its stored text to ChatActivity.notifyPacketTap, taking the activity
 * from the view holder's context.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

public class ChatActionClickListener implements View.OnClickListener {
	public final ChatAcceptViewHolder holder;
	public final String text;

	public ChatActionClickListener(ChatAcceptViewHolder holder, String text) {
		this.holder = holder;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// A null text or a null context means no call is made.
		if(text != null && holder.context != null) {
			((ChatActivity)holder.context).notifyPacketTap(text);
		}
	}
}
