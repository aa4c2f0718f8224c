// Stand-in for the RongCloud IM SDK's core callbacks (an IM server's client SDK, not served here).
package io.rong.imlib;

public interface IRongCoreCallback {

    abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(IRongCoreEnum.CoreErrorCode e);
    }
}
