/*
 * Animation-player listener for a WXPageActivity that invokes the JS callback with null when
 * playback completes or fails, so a non-null callback hears back either way.
 */
package app.listeners;

import com.alibaba.weex.WXPageActivity;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.inter.IAnimListener;

import org.apache.weex.bridge.JSCallback;

public class PageVideoCallback implements IAnimListener {
    private final JSCallback callback;

    /**
     * Only the callback is stored; the activity argument is not kept.
     */
    public PageVideoCallback(WXPageActivity activity, JSCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onVideoConfigReady(AnimConfig videoConfig) {
        return true;
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoRender(int frameIndex, AnimConfig config) {
    }

    @Override
    public void onVideoComplete() {
        if (callback != null) {
            callback.invoke(null);
        }
    }

    @Override
    public void onVideoDestroy() {
    }

    @Override
    public void onFailed(int errorType, String errorMsg) {
        // errorType and errorMsg are not passed on, so the callback gets null just as on
        // completion.
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
