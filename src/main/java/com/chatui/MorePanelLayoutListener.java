/*
 * Reuses the emoji panel's layout handling unchanged, so the more panel sizes the same placeholder
 * by the same rules.
 */
package com.chatui;

import com.chat.ChatActivity;

/** While the "more" panel shows, the input area's placeholder takes the panel's height. */
public class MorePanelLayoutListener extends EmoLayoutChangeListener {
    public MorePanelLayoutListener(ChatActivity activity) {
        super(activity);
    }
}
