// Stand-in for XPopup's CenterPopupView (library not served by any registry); only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Inflates the impl layout straight into this popup and centers it by FrameLayout gravity, with no
 * wrapping container as in XPopup; a layout id of 0 adds nothing.
 */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    /** Layout resource of the popup's content. */
    public int getImplLayoutId() {
        return 0;
    }

    @Override
    protected void addContent() {
        int layoutId = getImplLayoutId();
        if (layoutId == 0) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        ViewGroup.LayoutParams inflated = view.getLayoutParams();
        FrameLayout.LayoutParams lp = inflated == null
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(inflated);
        lp.gravity = Gravity.CENTER;
        if (getPopupWidth() > 0) {
            lp.width = getPopupWidth();
        }
        if (getPopupHeight() > 0) {
            lp.height = getPopupHeight();
        }
        if (getMaxWidth() > 0 && lp.width > getMaxWidth()) {
            lp.width = getMaxWidth();
        }
        if (getMaxHeight() > 0 && lp.height > getMaxHeight()) {
            lp.height = getMaxHeight();
        }
        content = view;
        addView(view, lp);
    }
}
