/*
 * Click listener that hides the voice alert and sends handler message 100, with arg1 set to value
 * and arg2 set to 1.
 */
package app.chat.ui;

import android.os.Message;
import android.view.View;

import com.chat.ChatAcceptViewHolder;

public class VoiceAlertClickListener implements View.OnClickListener {
	public final ChatAcceptViewHolder holder;
	public final int value;

	public VoiceAlertClickListener(ChatAcceptViewHolder holder, int value) {
		this.holder = holder;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens while the voice time layout is gone.
		if(holder.voiceTimeLayout.getVisibility() == View.GONE) return;

		holder.voiceAlert.setVisibility(View.GONE);

		Message msg = holder.handler.obtainMessage();
		msg.what = 100;
		msg.arg1 = value;
		msg.arg2 = 1;
		holder.handler.sendMessage(msg);
	}
}
