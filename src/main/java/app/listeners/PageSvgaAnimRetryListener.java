package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.alibaba.weex.WXPageActivity;
import com.opensource.svgaplayer.SVGAImageView;

import h.w.a.c_2;
import h.w.a.e_2;
import h.w.a.g_2;
import h.w.a.l_2;

import org.apache.weex.bridge.JSCallback;

/**
 * Same steps as PageSvgaAnimListener: success and failure both clear the view from
 * activity.container and call back with null.
 */
public class PageSvgaAnimRetryListener implements g_2.d_2 {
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
    public void onComplete(l_2 movieItem) {
        // Loops and the finish handler are configured before view.d() runs.
        Drawable drawable = new e_2(movieItem);
        view.setImageDrawable(drawable);
        view.setLoops(loopCount);
        view.setCallback(new c_2() {
            @Override
            public void onFinished() {
                ViewGroup container = activity.container;
                // A null container only skips the removal; the callback is still invoked.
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
        view.d();
    }

    @Override
    public void onError() {
        // On error JS still gets null, matching the finished path.
        ViewGroup container = activity.container;
        if (container != null) {
            container.removeView(view);
        }
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
