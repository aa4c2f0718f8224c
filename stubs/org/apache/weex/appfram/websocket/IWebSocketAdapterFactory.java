// Stand-in for Weex's IWebSocketAdapterFactory (Weex SDK not loadable on this host): makes one adapter per socket.
package org.apache.weex.appfram.websocket;

public interface IWebSocketAdapterFactory {
    IWebSocketAdapter createWebSocketAdapter();
}
