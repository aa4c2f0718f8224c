/*
 * Abstract FrameLayout base that keeps the host Activity and a version string; a() is true only
 * when that version equals "v1".
 */
package com.alipay.sdk.m.x;

import android.app.Activity;
import android.widget.FrameLayout;

public abstract class c_2 extends FrameLayout {
    public static final int a_4 = 0;

    public Activity b_4;
    public final String c;

    public c_2(Activity activity, String version) {
        super(activity);
        this.b_4 = activity;
        this.c = version;
    }

    public abstract boolean b();

    public boolean a() {
        return "v1".equals(c);
    }
}
