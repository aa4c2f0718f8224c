// Stand-in for the China Mobile auth SDK helper (sign-in SDK, not served); only quitAuthActivity(), which closes the open auth page.
package com.cmic.gen.sdk.auth;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

import java.lang.ref.WeakReference;

public class GenAuthnHelper {
    public void quitAuthActivity() {
        WeakReference<ShanYanOneKeyActivity> ref = ShanYanOneKeyActivity.a_4;
        ShanYanOneKeyActivity activity = ref == null ? null : ref.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
