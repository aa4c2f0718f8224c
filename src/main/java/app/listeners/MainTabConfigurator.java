/*
 * Tab configuration strategy for a TabLayoutMediator whose onConfigureTab makes no changes, so
 * each tab stays as the mediator created it.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.alibaba.weex.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class MainTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public MainTabConfigurator(MainActivity mainActivity) {
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

    }
}
