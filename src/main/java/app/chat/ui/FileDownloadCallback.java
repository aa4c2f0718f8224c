/*
 * Load listener for an animation video. On failure it invokes the JS callback with null. On
 * success it posts a task that adds a full-size AnimView to the activity's container, plays the
 * file stretched with FIT_XY (muted if requested), and passes completion to VideoPlayCallback with
 * the same JS callback.
 */
package app.chat.ui;

import android.widget.LinearLayout;

import com.chat.ChatActivity;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.chat.ResourceLoader;

import java.io.File;

import org.apache.weex.bridge.JSCallback;

public class FileDownloadCallback implements ResourceLoader.LoadListener {
	public final ChatActivity activity;
	public final JSCallback callback;

	public FileDownloadCallback(ChatActivity activity, JSCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void failed() {
		if(callback != null) callback.invoke(null);
	}

	@Override
	public void finish(final File videoFile, final boolean muted) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				AnimView animView = new AnimView(activity);
				if(muted) animView.setMute(true);
				animView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				activity.mContainer.addView(animView);
				animView.setScaleType(ScaleType.FIT_XY);
				animView.startPlay(videoFile);
				animView.setAnimListener(new VideoPlayCallback(activity, callback));
			}
		};
		// Posting to the container runs the view work on its UI thread, whichever thread called
		// finish.
		activity.mContainer.post(runnable);
	}
}
