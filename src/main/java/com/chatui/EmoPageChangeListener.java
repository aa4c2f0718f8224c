/*
 * Writes the emoji ViewPager's selected position into the activity's emoPageIndex; scroll progress
 * and scroll-state changes are ignored.
 */
package com.chatui;

import androidx.viewpager.widget.ViewPager;

import com.chat.ChatActivity;

/** Keeps the chat's emoji page index, which the emoji grid's clicks count from. */
public class EmoPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ChatActivity activity;

    public EmoPageChangeListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Set only when a page is selected, so during a swipe the index still names the previous
        // page.
        activity.emoPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
