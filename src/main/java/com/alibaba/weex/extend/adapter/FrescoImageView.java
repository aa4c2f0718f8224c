package com.alibaba.weex.extend.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import org.apache.weex.ui.view.gesture.WXGesture;
import org.apache.weex.ui.view.gesture.WXGestureObservable;

/**
 * Drawee view that forwards touches to a registered Weex gesture listener and applies a single
 * corner radius to its hierarchy.
 */
public class FrescoImageView extends SimpleDraweeView implements WXGestureObservable {
    private WXGesture wxGesture;

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
        super(context, attrs, defStyle, defStyleInt);
    }

    @Override
    public WXGesture getGestureListener() {
        return wxGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super handles the event first and the gesture listener still sees it. The event counts
        // as consumed if either one consumes it.
        boolean result = super.onTouchEvent(event);

        if (wxGesture != null) {
            result |= wxGesture.onTouch(this, event);
        }

        return result;
    }

    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        this.wxGesture = wxGesture;
    }


    /**
     * Needs a non-null array with at least one element, since radius[0] is read unconditionally.
     */
    public void setBorderRadius(float[] radius) {
        if (getHierarchy() == null) {
            return;
        }

        // All corners take the first radius
        float firstRadius = radius[0];
        // A new params object is built on every call, so no earlier rounding settings carry over.
        // The hierarchy applies it to the top-level drawable and to every layer.
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(firstRadius));
    }

}
