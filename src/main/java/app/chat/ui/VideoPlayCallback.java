/*
 * AnimView listener that reports the end of playback to a JS callback. Completion and failure both
 * invoke it with null, so the caller cannot tell them apart; the activity argument is not stored.
 */
package app.chat.ui;

import com.chat.ChatActivity;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.inter.IAnimListener;

import org.apache.weex.bridge.JSCallback;

public class VideoPlayCallback implements IAnimListener {
	public final JSCallback callback;

	public VideoPlayCallback(ChatActivity activity, JSCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onVideoConfigReady(AnimConfig videoConfig) {
		return true;
	}

	@Override
	public void onVideoStart() { }

	@Override
	public void onVideoRender(int i, AnimConfig videoConfig) { }

	@Override
	public void onVideoComplete() {
		if(callback != null) callback.invoke(null);
	}

	@Override
	public void onVideoDestroy() { }

	@Override
	public void onFailed(int i, String errMsg) {
		if(callback != null) callback.invoke(null);
	}
}
