// Stand-in for the ShanYan one-key-login page (sign-in SDK, not served); only the static weak reference the app reads.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ShanYanOneKeyActivity extends Activity {
    /** The open auth page, if any; set while this activity is alive. */
    public static WeakReference<ShanYanOneKeyActivity> a_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_4 = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        WeakReference<ShanYanOneKeyActivity> ref = a_4;
        if (ref != null && ref.get() == this) {
            a_4 = null;
        }
        super.onDestroy();
    }
}
