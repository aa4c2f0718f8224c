/*
 * Click listener that fires the giftGuideClick global event with an isHello flag in its
 * parameters.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

import java.util.HashMap;

public class GiftGuideClickListener implements View.OnClickListener {
	public final ChatActivity activity;

	public GiftGuideClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        HashMap<String, Object> param = new HashMap<>();
        // isHello is 1 only for a non-VIP user with a greeting pending; otherwise it is 0.
        if(activity.greetingPending && !activity.isVip) {
			param.put("isHello",1);
		} else {
			param.put("isHello",0);
		}
		activity.wxInstance.fireGlobalEventCallback("giftGuideClick", param);
	}
}
