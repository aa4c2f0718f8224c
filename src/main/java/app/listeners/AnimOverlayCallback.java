/*
 * Plays a loaded animation file as a full-size overlay on a Weex page once ResourceLoader reports
 * the file is ready. finish builds and starts an AnimView, decides muting from the page and
 * RoomSoundState, and hands playback events to PageVideoCallback with the same JS callback. failed
 * reports null to that callback instead.
 */
package app.listeners;

import android.net.Uri;
import android.widget.LinearLayout;

import com.alibaba.weex.WXPageActivity;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.chat.RoomSoundState;
import app.chat.ResourceLoader;

import java.io.File;

import org.apache.weex.bridge.JSCallback;

public class AnimOverlayCallback implements ResourceLoader.LoadListener {
    public final WXPageActivity activity;

    public final JSCallback callback;

    public AnimOverlayCallback(WXPageActivity activity, JSCallback callback) {

        this.activity = activity;
        this.callback = callback;

    }

    @Override
    public void finish(File animFile, boolean muted) {

        // View creation and addView run through post, so they happen on the container's UI thread
        // whichever thread calls finish.
        this.activity.container.post(new Runnable() {
            @Override
            public void run() {

                AnimView animView = new AnimView(AnimOverlayCallback.this.activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);


                Uri pageUri = activity.pageUri;
                // A page with no URI gets an empty path, which never matches the chatBar check.
                String pagePath = pageUri != null ? pageUri.getPath() : "";

                // On the chatBar page either RoomSoundState flag being off mutes the view; the muted
                // argument mutes it on any page.
                if (pagePath.contains("chatBar.js")) {
                    if (!RoomSoundState.getInstance().roomSoundOn) {
                        animView.setMute(true);
                    }
                    if (!RoomSoundState.getInstance().giftSoundOn) {
                        animView.setMute(true);
                    }
                }

                if (muted) {
                    animView.setMute(true);
                }

                animView.setLayoutParams(params);
                AnimOverlayCallback.this.activity.container.addView(animView);

                animView.setScaleType(ScaleType.FIT_XY);
                // The view is attached and scaled to fill before play starts, and the listener is
                // set right after startPlay.
                animView.startPlay(animFile);
                animView.setAnimListener(new PageVideoCallback(AnimOverlayCallback.this.activity, AnimOverlayCallback.this.callback));

            }
        });

    }

    @Override
    public void failed() {

        if (this.callback != null) {
            this.callback.invoke(null);
        }

    }

}
