/*
 * Throttles download progress into keep-alive messages on a Weex JSCallback.
 */
package h.b.a.device;

import java.util.HashMap;

import org.apache.weex.bridge.JSCallback;

// 进度报告器
public class ProgressReporter {
    public JSCallback callback;
    public double lastProgress = 0;

    // 报告进度
    public void reportProgress(double progress) {
        // 避免频繁回调，每增加5%才通知一次
        if (progress - this.lastProgress < 0.05) {
            return;
        }
        JSCallback callback = this.callback;
        if (callback != null) {
            HashMap<String, Object> obj = new HashMap<>();
            obj.put("finish", 0);
            obj.put("progress", progress);
            callback.invokeAndKeepAlive(obj);
            // lastProgress advances only when a message is sent; starting from 0.10, a report of
            // 0.12 is dropped and 0.16 is sent.
            this.lastProgress = progress;
        }
    }
}
