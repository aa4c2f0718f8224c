/*
 * Tracks an image send for one ChatItem: success records the Rong message id and fires the
 * sendImage event, while an error records the id and sent status and refreshes the chat list.
 */
package app.chat.ui;

import com.chat.ChatActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class SendImageCallback extends RongIMClient.SendImageMessageCallback {
	public final ChatActivity activity;
	public final ChatItem message;

	public SendImageCallback(ChatActivity activity, ChatItem msg) {
		this.activity = activity;
		this.message = msg;
	}

	@Override
	public void onAttached(Message message) {

	}

	@Override
	public void onError(Message message, RongIMClient.ErrorCode code) {
		// A blacklist rejection also shows a toast; every error still updates the item.
		if(code == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST) {
			activity.showToast("已被对方拉入黑名单");
		}
		this.message.messageId = message.getMessageId()+"";
		this.message.status = message.getSentStatus().getValue();
		activity.chatAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(Message message) {
		this.message.messageId = message.getMessageId()+"";
		activity.wxInstance.fireGlobalEventCallback("sendImage", null);
	}

	@Override
	public void onProgress(Message message, int i) { }
}
