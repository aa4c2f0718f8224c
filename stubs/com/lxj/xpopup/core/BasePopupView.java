// Stand-in for XPopup's BasePopupView (library not served by any registry); only the members the app and the other stand-ins use.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import h.v.b.f.e_2;

public abstract class BasePopupView extends FrameLayout {
    /** Popup settings (dismiss flags, decor view). */
    public e_2 b_4 = new e_2();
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

    public h.v.b.e.a getPopupAnimator() {
        return null;
    }

    /** Adds the popup's content view as a child and stores it in {@link #content}. */
    protected abstract void addContent();

    /** onCreate hook, run once the content is in place. */
    public void j() {
    }

    /** Builds the popup after it was attached (called by h.v.b.f.c_2). */
    public void initPopup() {
        setBackgroundColor(0x80000000);
        setClickable(true);
        setFocusableInTouchMode(true);
        addContent();
        requestFocus();
        j();
    }

    /** Dismiss: removes the popup from its parent and drops its keyboard listener. */
    public void c() {
        h.v.b.j.b_2.b.remove(this);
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
        if (event.getActionMasked() == MotionEvent.ACTION_UP && Boolean.TRUE.equals(b_4.b)) {
            Rect rect = new Rect();
            if (content != null) {
                content.getHitRect(rect);
            }
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                c();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && Boolean.TRUE.equals(b_4.a)) {
                c();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
