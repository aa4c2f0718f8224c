/*
 * MediaPlayer completion listener that calls the activity's stopVoicePlayback when playback
 * reaches its end.
 */
package app.chat.ui;

import android.media.MediaPlayer;

import com.chat.ChatActivity;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	public final ChatActivity activity;

	public PlayerCompletionListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.stopVoicePlayback();
	}
}
