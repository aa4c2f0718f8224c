/*
 * Sends a dice roll as the text "dice_<n>" to the current target through RongChatManager; on
 * success it adds the dice locally and fires the sendDice event.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import app.chat.RongChatManager;

import java.util.Random;

public class DiceSendClickListener implements View.OnClickListener {
	public final ChatActivity activity;

	public DiceSendClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A non-VIP user with a pending greeting gets a toast instead of a roll.
		if(activity.greetingPending && !activity.isVip) {
			activity.showToast("打招呼只能发文字消息或赠送礼物");
		} else {
			// nextInt(6) gives 0 to 5, so index runs from 1 to 6; for example, 3 sends "dice_3".
			int index = new Random().nextInt(6) + 1;
			final String diceText = "dice_" + index;
			RongChatManager.getInstance().sendTextMessage(diceText, activity.targetId, "dice", new IRongCallback.ISendMessageCallback() {
				@Override
				public void onSuccess(Message message) {
					activity.addDiceMessage(diceText, 0, 2, false);
					activity.wxInstance.fireGlobalEventCallback("sendDice",null);
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode code) {
					// Only a blacklist rejection is reported; other errors are silent.
					if(code == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST) {
						activity.showToast("已被对方拉入黑名单");
					}
				}

				@Override
				public void onAttached(Message message) { }
			});
		}
	}
}
