// Stand-in for Weex's WXSDKManager (Weex SDK not loadable on this host): the UI-thread poster and the adapters from InitConfig.
package org.apache.weex;

import android.os.Handler;
import android.os.Looper;

import org.apache.weex.adapter.IWXImgLoaderAdapter;
import org.apache.weex.adapter.IWXJSExceptionAdapter;
import org.apache.weex.appfram.websocket.IWebSocketAdapter;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private InitConfig config = new InitConfig();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    void setInitConfig(InitConfig config) {
        this.config = config == null ? new InitConfig() : config;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return config.imgAdapter;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return config.jsExceptionAdapter;
    }

    /** A new socket adapter from the configured factory, or null without one. */
    public IWebSocketAdapter getIWXWebSocketAdapter() {
        return config.webSocketAdapterFactory == null ? null : config.webSocketAdapterFactory.createWebSocketAdapter();
    }
}
