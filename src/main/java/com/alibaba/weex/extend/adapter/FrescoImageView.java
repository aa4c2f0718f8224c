package com.alibaba.weex.extend.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import h.m.g.f.g_2;
import h.m.g.f.j_2;
import h.m.g.f.m_2;
import h.m.g.g.a;
import h.m.g.g.d_2;
import h.m.g.g.e_2;

import java.util.Arrays;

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
        d_2 params = new d_2();
        if (params.c == null) {
            params.c = new float[8];
        }
        Arrays.fill(params.c, firstRadius);

        a hierarchy = this.getHierarchy();
        // Must be assigned before the layer loop, which reads hierarchy.c back as roundingParams.
        hierarchy.c = params;

        // Update the rounding of the top-level drawable
        g_2 rootDrawable = hierarchy.d;
        Drawable maybeRounded = rootDrawable.k();
        if (params.a_4 == d_2.a.OVERLAY_COLOR) {
            if (maybeRounded instanceof m_2) {
                m_2 rounded = (m_2) maybeRounded;
                e_2.b(rounded, params);
                rounded.n = params.d;
                rounded.invalidateSelf();
            } else {
                rootDrawable.g(e_2.d(rootDrawable.g(e_2.a_4), params));
            }
        } else if (maybeRounded instanceof m_2) {
            g_2 rounded = (m_2) maybeRounded;
            Drawable placeholder = e_2.a_4;
            rootDrawable.g(rounded.n(placeholder));
            // Detaches the placeholder's callback after it is swapped out of the root.
            placeholder.setCallback(null);
        }

        // Update the rounding of every layer's innermost drawable
        for (int i = 0; i < hierarchy.e.c.length; i++) {
            h.m.g.f.d_2 parent = hierarchy.n(i);
            d_2 roundingParams = hierarchy.c;
            Resources resources = hierarchy.b;
            // Descends through nested h.m.g.f.d_2 wrappers to the innermost one. The self check
            // stops a wrapper that returns itself from looping forever.
            while (true) {
                Drawable child = parent.k();
                if (child == parent || !(child instanceof h.m.g.f.d_2)) {
                    break;
                }
                parent = (h.m.g.f.d_2) child;
            }
            Drawable child = parent.k();
            if (roundingParams != null && roundingParams.a_4 == d_2.a.BITMAP_ONLY) {
                if (child instanceof j_2) {
                    e_2.b((j_2) child, roundingParams);
                } else if (child != null) {
                    parent.g(e_2.a_4);
                    parent.g(e_2.a(child, roundingParams, resources));
                }
            } else if (child instanceof j_2) {
                j_2 rounded = (j_2) child;
                rounded.c(false);
                rounded.setRadius(0.0F);
                rounded.a(0, 0.0F);
                rounded.i(0.0F);
                rounded.f(false);
                rounded.e(false);
            }
        }
    }

}
