/*
 * Focus listener for the chat input. On gaining focus it closes the more, emoji and speak panels
 * and cancels any touch in progress on the message list. It then shows the soft keyboard and
 * scrolls to the bottom. On losing focus it hides the keyboard.
 */
package app.chat.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.chat.ChatActivity;

public class InputFocusListener implements View.OnFocusChangeListener {

    public final ChatActivity activity;

    public InputFocusListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {

            activity.hideMorePanel();
            activity.hideEmoPanel();
            activity.hideSpeakButton();
            // A synthetic ACTION_CANCEL at (0,0) ends any press or pending long press the list is
            // tracking. Without it, an item could stay pressed while the keyboard opens.
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            activity.chatList.dispatchTouchEvent(motionEvent);

            activity.editText.requestFocus();
            View currentFocus = activity.getCurrentFocus();

            // The keyboard is shown and the list scrolled only when the window reports a focused
            // view.
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.editText, 0);
                activity.scrollToBottom();
            }
        } else {
            activity.hideKeyboard();
        }
    }
}
