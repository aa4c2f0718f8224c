/*
 * Binds MainActivity's pageFrame and tabLayout to their views by id, failing when either is absent
 * or of another type; unbind clears both fields and the target.
 */
package com.alibaba.weex;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalrilin.meetinstarry.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.pageFrame = Utils.findRequiredViewAsType(view, R.id.main_container, "field 'pageFrame'", FrameLayout.class);
        mainActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity mainActivity = this.target;
        if (mainActivity == null) {
            // target is nulled by the first unbind, so a second call throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        mainActivity.pageFrame = null;
        mainActivity.tabLayout = null;
    }
}
