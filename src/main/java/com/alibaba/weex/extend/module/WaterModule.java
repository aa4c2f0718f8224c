/*
 * Exposes two methods to Weex JavaScript. findWater starts a payment with the PayTask SDK from an
 * order string and calls back when the reported status is the success code. printLog shows a short
 * toast. The payment runs on a new thread: it reads the host Activity from the module's SDK
 * instance, then scans the returned map for status, result and memo values before deciding whether
 * to call back.
 */
package com.alibaba.weex.extend.module;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;
import java.util.Set;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class WaterModule extends WXModule {

    public static final String APPID = "";

    public static final String RSA2_PRIVATE = "";

    /**
     * Writes each key of the bundle as a "key=>value" line ending in a newline. A null bundle
     * gives the literal text "null", and an empty bundle gives an empty string.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder s = new StringBuilder();
        Set<String> keys = bundle.keySet();
        for (String key: keys) {
            s.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return s.toString();
    }


    /**
     * Weex dispatches this on the UI thread, but the blocking payV2 call is moved to a fresh
     * thread. paySuccessCB is invoked once with null only when the status is 9000; no callback
     * fires for other statuses or a null result map.
     */
    @JSMethod(uiThread = true)
    public void findWater(final String orderInfo, final JSCallback paySuccessCB) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The cast requires the instance context to be an Activity, as PayTask's
                // constructor takes one; any other Context type throws ClassCastException on the
                // payment thread.
                Activity activity = (Activity)mWXSDKInstance.getContext();
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                String resultStatus = null;
                String resultInfo = null;
                String memo = null;
                if (result != null) {
                    for (String key : result.keySet()) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = result.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            resultInfo = result.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = result.get(key);
                        }
                    }
                }
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (paySuccessCB != null) {
                        paySuccessCB.invoke(null);
                    }
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Runs on the UI thread, which Toast display needs.
     */
    @JSMethod(uiThread = true)
    public void printLog(String text) {
        Toast.makeText(mWXSDKInstance.getContext(),text,Toast.LENGTH_SHORT).show();
    }

}
