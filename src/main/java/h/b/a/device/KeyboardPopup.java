/*
 * Measures the soft keyboard's height with an invisible zero-width popup that resizes with the
 * input method. On each global layout it compares the window's visible bottom with the largest
 * bottom seen so far. The difference goes to ChatActivity.onKeyboardHeightChanged while the emoji
 * and more panels are hidden.
 */
package h.b.a.device;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chat.ChatActivity;

// 键盘弹出窗口类
public class KeyboardPopup
        extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    public Activity activity;
    public View contentView;
    public KeyboardListener listener;
    /**
     * Largest visible bottom seen; it only grows, so it stands for the keyboard-closed state.
     */
    public int maxBottom;

    public interface KeyboardListener {
    }

    public KeyboardPopup(Activity paramActivity) {
        super(paramActivity);
        this.activity = paramActivity;
        this.contentView = new View(this.activity);
        setContentView(this.contentView);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(0);
        // The popup spans the full height.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Resize mode makes the visible display frame shrink when the keyboard opens, and
        // onGlobalLayout measures that shrink.
        setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }


    @Override
    public void onGlobalLayout() {
        Rect localRect = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(localRect);
        int i = localRect.bottom;
        if (i > this.maxBottom) {
            this.maxBottom = i;
        }
        // With a bottom of 2340 when the keyboard is closed and 1500 when it is open, the height
        // is 840; it returns to 0 when the keyboard closes.
        int keyboardHeight = maxBottom - i;

        KeyboardListener listener = this.listener;
        if (listener != null) {
            // The listener must be a ChatActivity.KeyboardHeightListener, since it is cast to one.
            ChatActivity.KeyboardHeightListener heightListener = (ChatActivity.KeyboardHeightListener) listener;

            if(heightListener.chatActivity.layout_emo.getVisibility() ==View.GONE &&
                    heightListener.chatActivity.layout_more.getVisibility() ==View.GONE) {
                heightListener.chatActivity.onKeyboardHeightChanged(keyboardHeight);
            }
        }
    }
}
