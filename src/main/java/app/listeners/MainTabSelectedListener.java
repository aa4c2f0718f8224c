/*
 * Reacts to bottom-tab changes in MainActivity. Selecting a tab restyles it, stores its index in
 * activity.currentTab, sends switchTab to the Weex instance and recolors the status bar.
 * Unselecting restores the normal icon and text color, and tapping the same tab again within 500
 * ms sends tabDoubleClick.
 */
package app.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.MainActivity;
import com.alibaba.weex.TabFragment;
import com.alibaba.weex.WXApplication;
import com.google.android.material.tabs.TabLayout;
import com.dalrilin.meetinstarry.R;

import java.util.HashMap;

import org.apache.weex.WXSDKInstance;

public class MainTabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final MainActivity activity;

    public MainTabSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.updateTabStyle(tab);
        activity.currentTab = tab.getPosition();
        // The cast throws ClassCastException if the fragment at this position is not a
        // TabFragment.
        TabFragment fragment = (TabFragment) activity.fragments.get(activity.currentTab);


        HashMap<String, Object> ret = new HashMap<>();
        ret.put("index", activity.currentTab);
        final WXSDKInstance instance = WXApplication.instance.weexInstance;
        if (instance != null) {
            instance.fireGlobalEventCallback("switchTab", ret);
        }

        // Tab 0 gets a black status bar, and every other tab gets the colorPrimaryDark resource.
        if (activity.currentTab == 0) {
            activity.getWindow().setStatusBarColor(Color.BLACK);
        } else {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        final int position = tab.getPosition();
        // Only positions 0 through 5 are restyled, and the position is used directly as the
        // normalIcons index.
        if (position >= 0 && position <= 5) {
            View customView = tab.getCustomView();
            if (customView != null) {
                ImageView ivTab = customView.findViewById(R.id.ivTab);

                TextView tvTab = customView.findViewById(R.id.tvTab);
                ivTab.setImageResource(activity.normalIcons[position]);
                tvTab.setTextColor(activity.getResources().getColor(R.color.tab));
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        long currentTime = System.currentTimeMillis();
        // Example: selectedIndex is 2, the last click was at 700 and tab 2 is tapped again at
        // 1000; the gap of 300 is under 500, so tabDoubleClick fires with currentTab.
        if (tab.getPosition() == activity.selectedIndex && (currentTime - activity.lastClickTime) < 500L) {
            HashMap<String, Object> ret = new HashMap<>();
            ret.put("index", activity.currentTab);
            final WXSDKInstance instance = WXApplication.instance.weexInstance;
            if (instance != null) {
                instance.fireGlobalEventCallback("tabDoubleClick", ret);
            }
        }
        // Both values are updated on every reselect, so a third quick tap is measured against the
        // second.
        activity.selectedIndex = tab.getPosition();
        activity.lastClickTime = currentTime;
    }
}
