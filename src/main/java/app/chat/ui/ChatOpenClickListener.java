/*
 * Click listener that hides the keyboard, then sends message code 105 to the view holder's handler
 * with the stored text as its obj.
 */
package app.chat.ui;

import android.os.Message;
import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

public class ChatOpenClickListener implements View.OnClickListener {
	public final ChatAcceptViewHolder holder;
	public final String text;

	public ChatOpenClickListener(ChatAcceptViewHolder holder, String text) {
		this.holder = holder;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// With no context, the keyboard is not hidden and no message is sent.
		if(holder.context == null) return;

		((ChatActivity)holder.context).hideKeyboard();

		Message msg = holder.handler.obtainMessage();
		msg.what = 105;
		msg.obj = text;
		holder.handler.sendMessage(msg);
	}
}
