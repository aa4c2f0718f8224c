/*
 * Serves a fixed list of prebuilt page views to a ViewPager, adding a page to the pager when it is
 * shown, removing it when destroyed, and using the page view itself as the key object.
 */
package com.chat.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class EmoPageAdapter extends PagerAdapter {
    private List<View> views;

    public EmoPageAdapter(List<View> views) {
        this.views = views;
    }
    @Override
    public void destroyItem(final View container,final int position,final Object object){
        ((ViewPager)container).removeView(views.get(position));
    }
    @Override
    public int getCount(){
        // A null list counts as zero pages.
        return views!=null?views.size():0;
    }
    @Override
    public Object instantiateItem(final View container,final int position){
        ((ViewPager)container).addView(views.get(position),0);
        // The returned view is the key that isViewFromObject compares by identity.
        return views.get(position);
    }
    @Override
    public boolean isViewFromObject(final View view, final Object object){
        return view == object;
    }
}
