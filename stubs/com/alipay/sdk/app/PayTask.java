// Stand-in for the Alipay SDK's PayTask (closed Android AAR, not served from Maven Central): no payment service is reachable, so every payment answers unpaid unless a test's own call sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the next payV2 answers this status (e.g. the paid "9000"); later ones answer unpaid again. */
    public static void answerNextPayment(String status) {
        nextStatus = status;
    }

    /** Answers like a failed order: resultStatus "4000", unless a test set the next answer. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Returns at once, unlike Alipay's payV2, which shows its payment flow and blocks the
        // calling thread until that ends.
        String status = nextStatus;
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "4000" : status);
        result.put("result", "");
        result.put("memo", "Alipay is not available in this build");
        return result;
    }
}
