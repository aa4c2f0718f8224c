/*
 * Handles the result of parsing an SVGA file for a WXPageActivity. On success it shows the
 * animation in the given view for loopCount loops. When playback ends, it takes the view out of
 * the activity's container and calls the JS callback with null. If parsing fails, it removes the
 * view and calls the callback at once, so a non-null callback is answered in either case.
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

public class PageSvgaAnimRetryListener implements SVGAParser.ParseCompletion {
    private final WXPageActivity activity;
    private final SVGAImageView view;
    private final int loopCount;
    private final JSCallback callback;

    public PageSvgaAnimRetryListener(WXPageActivity activity, SVGAImageView view, int loopCount, JSCallback callback) {
        this.activity = activity;
        this.view = view;
        this.loopCount = loopCount;
        this.callback = callback;
    }

    @Override
    public void onComplete(SVGAVideoEntity movieItem) {
        // Loops and the finish handler are configured before view.startAnimation() runs.
        Drawable drawable = new SVGADrawable(movieItem);
        view.setImageDrawable(drawable);
        view.setLoops(loopCount);
        view.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // activity.container is checked for null at finish time; a null container skips
                // removal but the callback still runs.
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
        // Error cleanup matches the finish handler, so the caller cannot tell a failed parse from
        // a completed animation.
        ViewGroup container = activity.container;
        if (container != null) {
            container.removeView(view);
        }
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
