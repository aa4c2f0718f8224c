/*
 * Touch listener that consumes move events and lets every other action through; the activity
 * argument is not stored.
 */
package app.chat.ui;

import android.view.MotionEvent;
import android.view.View;

import com.chat.ChatActivity;

public class ChatTouchListener implements View.OnTouchListener {
	public ChatTouchListener(ChatActivity activity) { }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
}
