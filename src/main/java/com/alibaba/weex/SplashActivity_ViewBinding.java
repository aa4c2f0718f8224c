/*
 * Binds the splash activity's pageFrame field to the main_container FrameLayout inside the given
 * source view, and clears that field again on unbind.
 */
package com.alibaba.weex;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrilin.meetinstarry.R;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.pageFrame = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'pageFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageFrame = null;
  }
}
