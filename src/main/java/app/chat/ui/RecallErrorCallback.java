/*
 * Result callback for the recall request made by RecallMessageCallback: failure shows a toast with
 * the error code on the UI thread, and success calls replaceRecalledMessage with the parent's
 * position.
 */
package app.chat.ui;

import io.rong.imlib.RongIMClient;

public class RecallErrorCallback extends RongIMClient.ResultCallback {
	public final RecallMessageCallback parent;

	public RecallErrorCallback(RecallMessageCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onError(final RongIMClient.ErrorCode errorCode) {
		parent.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.activity.showToast(new StringBuilder("消息撤回失败:").append(errorCode.getValue()).toString());
			}
		});
	}

	@Override
	public void onSuccess(Object o) {
		parent.activity.replaceRecalledMessage(parent.position, 0);
	}
}
