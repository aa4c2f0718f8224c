/*
 * Once ResourceLoader delivers an animation file, adds an AnimView that fills the tab fragment's
 * container and plays the file in it, with a TabVideoCallback reporting the end to JS. When
 * loading fails, the JS callback is invoked with null right away.
 */
package app.listeners;

import android.widget.LinearLayout;

import com.alibaba.weex.TabFragment;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.chat.ResourceLoader;

import java.io.File;

import org.apache.weex.bridge.JSCallback;

public class TabAnimFileCallback implements ResourceLoader.LoadListener {
    private final TabFragment fragment;
    private final JSCallback callback;

    public TabAnimFileCallback(TabFragment fragment, JSCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void finish(File animFile, boolean muted) {
        // The view work is posted to the container, so it runs on the UI thread whatever thread
        // finish is called on.
        fragment.container.post(new Runnable() {
            @Override
            public void run() {
                AnimView animView = new AnimView(fragment.getContext());
                // Sound is only ever switched off here; when muted is false the view keeps its
                // default setting.
                if (muted) {
                    animView.setMute(true);
                }
                // The animation fills the container in both directions.
                animView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                fragment.container.addView(animView);
                animView.setScaleType(ScaleType.FIT_XY);
                animView.startPlay(animFile);
                animView.setAnimListener(new TabVideoCallback(fragment, callback));
            }
        });
    }

    @Override
    public void failed() {
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
