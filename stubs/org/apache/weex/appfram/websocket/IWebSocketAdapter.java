// Stand-in for Weex's IWebSocketAdapter (Weex SDK not loadable on this host): one WebSocket connection for a page's webSocket module.
package org.apache.weex.appfram.websocket;

public interface IWebSocketAdapter {
    String HEADER_SEC_WEBSOCKET_PROTOCOL = "Sec-WebSocket-Protocol";

    void connect(String url, String protocol, EventListener listener);

    void send(String data);

    void close(int code, String reason);

    void destroy();

    interface EventListener {
        void onOpen();

        void onMessage(String data);

        void onClose(int code, String reason, boolean wasClean);

        void onError(String msg);
    }
}
