/*
 * Handles the result of parsing an SVGA file for a TabFragment. On success it shows the animation
 * in the given view for loopCount loops. When playback ends, it removes the view from the
 * fragment's container and calls the JS callback with null. If parsing fails, it removes the view
 * and calls the callback straight away, so a non-null callback is answered in either case.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.alibaba.weex.TabFragment;
import com.opensource.svgaplayer.SVGAImageView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.apache.weex.bridge.JSCallback;

public class TabSvgaAnimRetryListener implements SVGAParser.ParseCompletion {
    private final TabFragment fragment;
    private final SVGAImageView view;
    private final int loopCount;
    private final JSCallback callback;

    public TabSvgaAnimRetryListener(TabFragment fragment, SVGAImageView view, int loopCount, JSCallback callback) {
        this.fragment = fragment;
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
                // The container is looked up at finish time, and a null container only skips the
                // removal.
                ViewGroup container = fragment.container;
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
        ViewGroup container = fragment.container;
        if (container != null) {
            container.removeView(view);
        }
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
