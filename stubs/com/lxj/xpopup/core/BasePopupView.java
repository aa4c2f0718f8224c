// Stand-in for XPopup's BasePopupView (library not served by any registry); only the members the app and the other stand-ins use.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.util.KeyboardUtils;

public abstract class BasePopupView extends FrameLayout {
    /** Popup settings (dismiss flags, decor view). */
    public PopupInfo popupInfo = new PopupInfo();
    /** The popup's own content, set by addContent(). */
    protected View content;

    public BasePopupView(Context context) {
        super(context);
    }

    public int getMaxWidth() {
        return 0;
    }

    public int getMaxHeight() {
        return 0;
    }

    public int getPopupWidth() {
        return 0;
    }

    public int getPopupHeight() {
        return 0;
    }

    public PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Adds the popup's content view as a child and stores it in {@link #content}. */
    protected abstract void addContent();

    /** onCreate hook, run once the content is in place. */
    public void onCreate() {
    }

    /** Builds the popup after it was attached (called by AttachTask). */
    public void init() {
        setBackgroundColor(0x80000000);
        setClickable(true);
        setFocusableInTouchMode(true);
        addContent();
        requestFocus();
        onCreate();
    }

    /** Dismiss: removes the popup from its parent and drops its keyboard listener. */
    public void dismiss() {
        KeyboardUtils.listenerMap.remove(this);
        // The popup leaves at once with no exit animation, whereas the library plays the popup's
        // dismiss animation before removing it.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Keeps the content above the keyboard. */
    public void onSoftInputChanged(int keyboardHeight) {
        if (content != null) {
            content.setTranslationY(-keyboardHeight / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
            Rect rect = new Rect();
            if (content != null) {
                content.getHitRect(rect);
            }
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed)) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
