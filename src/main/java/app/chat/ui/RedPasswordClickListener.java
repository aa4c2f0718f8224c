/*
 * Click listener that hides the red-password row and copies its text into the input field; it also
 * hides the gift guide row once both that row and the rose row are gone.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

public class RedPasswordClickListener implements View.OnClickListener {
	public final ChatActivity activity;

	public RedPasswordClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mLayouRedPassword.setVisibility(View.GONE);
		if(activity.mLayoutRose.getVisibility() == View.GONE
				&& activity.mLayouRedPassword.getVisibility() == View.GONE) {
			activity.mLayouGiftGuideRow.setVisibility(View.GONE);
		}
		String text = activity.mRedPasswordText.getText().toString();
		activity.editText.setText(text);
	}
}
