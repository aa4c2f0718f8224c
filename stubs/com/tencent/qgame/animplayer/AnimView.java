// Stand-in for Tencent VAP's AnimView (animated mp4 player, not loadable here): a plain FrameLayout that reports the playback lifecycle without decoding.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    /** The player state (the app sets its option flags and stops it through its decoder and audio player). */
    public final AnimPlayer player = new AnimPlayer();

    /** Error type the stand-in reports for a missing or empty input file. */
    private static final int FAILED_FILE = -1;

    private boolean mute;
    private int loop = 1;
    private ScaleType scaleType;
    private IAnimListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLoop(int loop) {
        // Stored only. A play completes once here however large this is, where VAP replays the
        // file this many times.
        this.loop = loop;
    }

    public void setScaleType(ScaleType type) {
        this.scaleType = type;
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    /**
     * Plays a file: nothing is decoded. On the next main-looper turn (so a listener set right
     * after this call is used) a non-empty file reports onVideoStart then onVideoComplete; a
     * missing or empty one reports onFailed.
     */
    public void startPlay(final File file) {
        final AnimPlayer.Decoder decoder = new AnimPlayer.Decoder();
        player.decoder = decoder;
        player.audioPlayer = new AnimPlayer.AudioPlayer();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = file != null && file.isFile() && file.length() > 0;
                if (player.decoder == decoder) {
                    player.decoder = null;
                    player.audioPlayer = null;
                }
                if (!ok) {
                    String msg = "file not found or empty: " + file;
                    if (listener != null) listener.onFailed(FAILED_FILE, msg);
                    return;
                }
                // Only onVideoStart and onVideoComplete fire here. VAP also calls
                // onVideoConfigReady, onVideoRender for each frame and onVideoDestroy.
                if (listener != null) listener.onVideoStart();
                if (listener != null) listener.onVideoComplete();
            }
        });
    }
}
