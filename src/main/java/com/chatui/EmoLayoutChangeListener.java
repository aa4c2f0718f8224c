/*
 * On each layout of the watched view, copies its height to the chat activity's placeholder and
 * scrolls the chat to the bottom, but only when the view is visible, taller than 0 and differs
 * from the placeholder's height.
 */
package com.chatui;

import android.view.View;

import com.chat.ChatActivity;

/** While the emoji panel shows, the input area's placeholder takes the panel's height. */
public class EmoLayoutChangeListener implements View.OnLayoutChangeListener {
    public final ChatActivity activity;

    public EmoLayoutChangeListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = bottom - top;
        // The inequality test stops repeated layouts from resetting the same height and scrolling
        // again. A panel laid out at 600 with the placeholder at 0 sets 600 and scrolls once, and
        // the next layout at 600 does nothing. A hidden or zero-height view leaves the placeholder
        // alone.
        if (v.getVisibility() == View.VISIBLE && height > 0 && activity.placeHolder.getLayoutParams().height != height) {
            activity.setPlaceholderHeight(height);
            activity.scrollToBottom();
        }
    }
}
