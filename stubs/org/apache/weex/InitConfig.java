// Stand-in for Weex's InitConfig (Weex SDK not loadable on this host): the app's adapters handed to WXSDKEngine.initialize.
package org.apache.weex;

import org.apache.weex.adapter.IWXImgLoaderAdapter;
import org.apache.weex.adapter.IWXJSExceptionAdapter;
import org.apache.weex.appfram.websocket.IWebSocketAdapterFactory;

public class InitConfig {
    IWXImgLoaderAdapter imgAdapter;
    IWXJSExceptionAdapter jsExceptionAdapter;
    IWebSocketAdapterFactory webSocketAdapterFactory;

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
            config.jsExceptionAdapter = adapter;
            return this;
        }

        public Builder setWebSocketAdapterFactory(IWebSocketAdapterFactory factory) {
            config.webSocketAdapterFactory = factory;
            return this;
        }

        /**
         * Returns the one InitConfig that the setters write into, so a setter called after build
         * still changes it, unlike Weex, whose build makes a new InitConfig on each call.
         */
        public InitConfig build() {
            return config;
        }
    }
}
