/*
 * Tracks whether the chat list is at its bottom and collapses the panels when the user starts
 * dragging.
 */
package app.chat.ui;

import android.widget.AbsListView;

import com.chat.ChatActivity;

public class ChatScrollListener implements AbsListView.OnScrollListener {
    public final ChatActivity activity;

    public ChatScrollListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the final or second-to-last item. Example: 20 items,
        // first 15, 4 visible: 19 ≥ 19, so true.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            activity.autoScroll = true;
        } else {
            activity.autoScroll = false;
        }
    }

    @Override
    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
        // Only a finger drag collapses the panels; a fling or the list settling does not.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            activity.collapsePanels();
        }
    }
}
