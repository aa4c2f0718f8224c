/*
 * Main screen holding five Weex page fragments in a ViewPager2 linked to a TabLayout of custom
 * icon, title and badge views. onCreate builds the fragments from page script paths, attaches the
 * mediator, replaces each tab's view, chooses the start tab from a stored flag and
 * WXApplication.launchMode, then selects it. A global layout listener then sends the measured page
 * height to the Weex instance until layoutDone turns true. Tab styling on selection goes through
 * selectTab and updateTabStyle; touch and selection listeners receive this activity.
 */
package com.alibaba.weex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import sdk.utils.CommonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.listeners.MainTabConfigurator;
import app.listeners.MainTabSelectedListener;
import app.listeners.MainTouchListener;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalrilin.meetinstarry.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.weex.WXSDKInstance;

public class MainActivity extends WXBaseActivity {
    /**
     * Only read here; once true, the layout listener removes itself on its next call.
     */
    public static boolean layoutDone = false;
    /**
     * Points at the most recently created MainActivity.
     */
    public static MainActivity instance;
    public List<Fragment> fragments;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    /**
     * Filled in onCreate with each custom tab view's badge, indexed by tab position.
     */
    public LinearLayout[] badgeLayouts = new LinearLayout[5];
    public boolean tabSelectBanned = false;
    public long lastClickTime = 0;
    public int currentTab = 0;
    public int selectedIndex = 0;
    /**
     * normalIcons, selectedIcons, tabTitles and the fragment list share indexes 0 to 4, one per
     * tab.
     */
    public int[] normalIcons = {R.mipmap.tab_starry, R.mipmap.tab_room, R.mipmap.tab_planet, R.mipmap.tab_conversation,
            R.mipmap.tab_mine};
    public int[] selectedIcons = {R.mipmap.tab_starry_sel, R.mipmap.tab_room_sel, R.mipmap.tab_planet_sel,
            R.mipmap.tab_conversation_sel, R.mipmap.tab_mine_sel};
    public String[] tabTitles = {"星空", "酒馆", "动态", "消息", "我的"};
    @BindView(R.id.main_container)
    public FrameLayout pageFrame;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    // keeps the app running in the background instead of closing it
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // On recreation from saved state the method ends here, so no layout, binding, tabs or
        // listener are set up on that path.
        if (bundle != null) {
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        instance = this;
        this.fragments = new ArrayList();
        this.fragments.add(TabFragment.newInstance("file://assets/resources/js/page/starry.js", "0"));
        this.fragments.add(TabFragment.newInstance("file://assets/resources/js/page/home.js", "1"));
        this.fragments.add(TabFragment.newInstance("file://assets/resources/js/page/planet.js", "2"));
        this.fragments.add(TabFragment.newInstance("file://assets/resources/js/page/conversation.js", "3"));
        this.fragments.add(TabFragment.newInstance("file://assets/resources/js/page/mine.js", "4"));
        ViewPager2 viewPager2 = findViewById(R.id.vp2);
        // All five pages stay alive off screen, and swiping is off, so pages change only through
        // tab selection.
        viewPager2.setOffscreenPageLimit(5);
        viewPager2.setUserInputEnabled(false);
        viewPager2.setAdapter(new PageAdapter(this, this.fragments));
        // Must run before the loop below: attaching creates one tab per adapter item, which
        // getTabAt(i) relies on.
        new TabLayoutMediator(this.tabLayout, viewPager2, true, false, new MainTabConfigurator(this)).attach();
        this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        this.tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        this.tabLayout.setTabRippleColor(null);
        for (int i = 0; i < this.tabTitles.length; i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            ImageView imageView = inflate.findViewById(R.id.ivTab);
            TextView textView = inflate.findViewById(R.id.tvTab);
            imageView.setImageResource(this.normalIcons[i]);
            textView.setText(this.tabTitles[i]);
            textView.setTextColor(getResources().getColor(R.color.tab));
            // Assumes a tab exists at i, which holds because there are five fragments and five
            // titles.
            this.tabLayout.getTabAt(i).setCustomView(inflate);
            this.badgeLayouts[i] = inflate.findViewById(R.id.badge);
        }
        // The TabLayout's first child is the strip with one view per tab, each given the same
        // touch listener type.
        LinearLayout tabStrip = (LinearLayout) this.tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new MainTouchListener(this));
        }
        // Start tab is 0 on a first launch and 1 once "showStarry" is positive; a launchMode of 0
        // or more overrides both and is consumed by resetting it to -1, e.g. a conversation link
        // from SplashActivity sets 3 and opens tab 3.
        int startTab = 0;
        if (CommonUtils.getInt("showStarry", 0) > 0) {
            startTab = 1;
        }
        WXApplication application = WXApplication.instance;
        int launchMode = application.launchMode;
        if (launchMode >= 0) {
            application.launchMode = -1;
            startTab = launchMode;
        }
        // Added before selectTab, so the start selection reaches this listener.
        this.tabLayout.addOnTabSelectedListener(new MainTabSelectedListener(this));
        selectTab(startTab);
        // Written after the first run, so later launches start on tab 1.
        CommonUtils.putInt("showStarry", 1);
        // reports the page height to the Weex side until layoutDone is set
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (MainActivity.layoutDone) {
                    MainActivity.this.pageFrame.getViewTreeObserver().removeOnGlobalLayoutListener(MainActivity.this.layoutListener);
                    return;
                }
                // Height is 0 before the first measure pass; such calls are skipped.
                int height = MainActivity.this.pageFrame.getHeight();
                if (height <= 0) {
                    return;
                }
                // Stored before the Weex check, so the height is kept even when no instance exists
                // yet.
                WXApplication.instance.deviceHeight = height;
                HashMap hashMap = new HashMap();
                hashMap.put("height", Integer.valueOf(height));
                WXSDKInstance weexInstance = WXApplication.instance.weexInstance;
                if (weexInstance == null) {
                    return;
                }
                // Fires on every layout pass with a map like {height: 1920} until layoutDone is
                // set.
                weexInstance.fireGlobalEventCallback("deviceHeight", hashMap);
            }
        };
        this.pageFrame.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Serves the prebuilt fragment list, so createFragment hands back the same instance for a
     * position each time.
     */
    public class PageAdapter extends FragmentStateAdapter {
        public List<Fragment> fragments;

        @Override
        public int getItemCount() {
            return this.fragments.size();
        }

        public PageAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> list) {
            super(fragmentActivity);
            this.fragments = list;
        }

        @Override
        @NonNull
        public Fragment createFragment(int i) {
            return this.fragments.get(i);
        }
    }

    /**
     * Callers pass 0 to 4; larger values are ignored.
     */
    public void selectTab(int i) {
        if (i > 4) {
            return;
        }
        TabLayout.Tab tabAt = this.tabLayout.getTabAt(i);
        if (tabAt.getCustomView() == null) {
            return;
        }
        // Only applies the selected look to this tab; other tabs are not restyled here.
        updateTabStyle(tabAt);
        tabAt.select();
        this.currentTab = i;
    }

    public final void updateTabStyle(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        int position = tab.getPosition();
        // Selected icon and white title for the tab's position.
        if (position >= 0 && position <= 5) {
            ImageView imageView = customView.findViewById(R.id.ivTab);
            TextView textView = customView.findViewById(R.id.tvTab);
            imageView.setImageResource(this.selectedIcons[position]);
            textView.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
        }
    }
}
