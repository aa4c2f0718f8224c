/*
 * Click listener that only fires the global followUser event on the activity's wxInstance, with no
 * parameters.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

public class FollowUserClickListener implements View.OnClickListener {
	public final ChatActivity activity;

	public FollowUserClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.wxInstance.fireGlobalEventCallback("followUser",null);
	}
}
