/*
 * First step of recalling a message. It receives the looked-up Message and, if it belongs to the
 * activity's current target, asks RongIMClient to recall it, with RecallErrorCallback handling the
 * result.
 */
package app.chat.ui;

import com.chat.ChatActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RecallMessageCallback extends RongIMClient.ResultCallback {
	public final ChatActivity activity;
	public final int position;

	public RecallMessageCallback(ChatActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onSuccess(Object o) {
		Message msg = (Message)o;
		// A null message, or one from another conversation, is dropped without a toast.
		if(msg == null || !activity.targetId.equals(msg.getTargetId()))
			return;

		RongIMClient.getInstance().recallMessage(msg, "", new RecallErrorCallback(this));
	}

	@Override
	public void onError(final RongIMClient.ErrorCode errorCode) {
		// Told as a failed recall, the way RecallErrorCallback tells one.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showToast(new StringBuilder("消息撤回失败:").append(errorCode.getValue()).toString());
			}
		});
	}
}
