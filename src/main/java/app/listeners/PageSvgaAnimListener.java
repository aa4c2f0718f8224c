/*
 * Parse-completion handler for an SVGA animation shown on a WXPageActivity. A successful parse
 * puts the animation in the given view and plays it loopCount times. When playback finishes, the
 * view is removed from the activity's container and the JS callback is invoked with null. A parse
 * error does the same cleanup straight away, so a non-null callback is answered whether parsing
 * succeeds or fails.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.alibaba.weex.WXPageActivity;
import com.opensource.svgaplayer.SVGAImageView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.apache.weex.bridge.JSCallback;

public class PageSvgaAnimListener implements SVGAParser.ParseCompletion {
    private final WXPageActivity activity;
    private final SVGAImageView view;
    private final int loopCount;
    private final JSCallback callback;

    public PageSvgaAnimListener(WXPageActivity activity, SVGAImageView view, int loopCount, JSCallback callback) {
        this.activity = activity;
        this.view = view;
        this.loopCount = loopCount;
        this.callback = callback;
    }

    @Override
    public void onComplete(SVGAVideoEntity movieItem) {
        // The drawable, loop count and finish handler are set before view.startAnimation() is called.
        Drawable drawable = new SVGADrawable(movieItem);
        view.setImageDrawable(drawable);
        view.setLoops(loopCount);
        view.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // The container is read when the animation ends rather than when the listener is
                // built; if it is null, only the removal is skipped.
                ViewGroup container = activity.container;
                if (container != null) {
                    container.removeView(view);
                }
                if (callback != null) {
                    callback.invoke(null);
                }
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
        view.startAnimation();
    }

    @Override
    public void onError() {
        // A failed parse removes the view without ever playing it, then answers the caller just as
        // a finished animation does.
        ViewGroup container = activity.container;
        if (container != null) {
            container.removeView(view);
        }
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
