/*
 * Click listener that sends its stored text to ChatActivity.fireSyncProposal through the view
 * holder's context, cast to ChatActivity.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

public class ChatTextClickListener implements View.OnClickListener {
	public final ChatAcceptViewHolder holder;
	public final String text;

	public ChatTextClickListener(ChatAcceptViewHolder holder, String text) {
		this.holder = holder;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// Only non-null text is passed on.
		if(text != null) {
			((ChatActivity)holder.context).fireSyncProposal(text);
		}
	}
}
