// Stand-in for SVGAPlayer's SVGAImageView (renderer, not loadable here): a plain ImageView that reports the animation lifecycle.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    /** True while an animation is "playing" (started and not yet finished or stopped). */
    public boolean isAnimating;
    /** Whether stopping clears the rendered frame; the app passes it to stopAnimation(boolean). */
    public boolean clearsAfterStop = true;

    private int loops;
    private SVGACallback callback;
    private int playToken;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loop count; 0 or less means loop forever (never finishes on its own). */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the animation. No frames are decoded: a finite animation finishes on the next
     * main-looper turn and reports onFinished; an endless one runs until stopAnimation(boolean) stops it.
     */
    public void startAnimation() {
        isAnimating = true;
        final int token = ++playToken;
        if (loops <= 0) return;
        // onStep and onRepeat are never reported here, while SVGAPlayer calls them for each frame
        // and each loop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != playToken || !isAnimating) return;
                isAnimating = false;
                if (callback != null) callback.onFinished();
            }
        });
    }

    /**
     * Stops the animation without reporting onFinished. The drawable stays set (the app reads it
     * right after stopping); with nothing rendered, clear has nothing to wipe.
     */
    public void stopAnimation(boolean clear) {
        isAnimating = false;
        playToken++;
    }
}
