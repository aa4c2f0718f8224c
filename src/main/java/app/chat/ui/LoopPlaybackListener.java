/*
 * Restarts the voice call activity's media player every time playback completes, so the sound
 * loops until the activity's mediaPlayer field is null.
 */
package app.chat.ui;

import android.media.MediaPlayer;

import com.chat.VoiceCallActivity;

public class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {
    public final VoiceCallActivity activity;

    public LoopPlaybackListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.activity.mediaPlayer == null) {
            return;
        }
        this.activity.mediaPlayer.start();
    }
}
