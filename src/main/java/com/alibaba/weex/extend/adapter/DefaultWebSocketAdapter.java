/*
 * Connects a Weex page's WebSocket calls to OkHttp. connect stores the listener and opens an
 * OkHttp socket whose callbacks forward open, text message, close and failure events to it. The
 * socket field is filled only when OkHttp reports the socket open and is cleared on close or
 * failure, so send and close outside that window produce an error event instead. destroy closes
 * any open socket with the going-away code and drops the listener, after which late callbacks
 * deliver nothing.
 */
package com.alibaba.weex.extend.adapter;

import androidx.annotation.Nullable;

import org.apache.weex.appfram.websocket.IWebSocketAdapter;
import org.apache.weex.appfram.websocket.WebSocketCloseCodes;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One page WebSocket over OkHttp. Events go to the listener given to connect; send and close
 * before the socket is open report an error instead.
 */
public class DefaultWebSocketAdapter implements IWebSocketAdapter {

  private WebSocket webSocket;
  private EventListener eventListener;

  @Override
  public void connect(String url, @Nullable String protocol, EventListener listener) {
    this.eventListener = listener;
    Request.Builder builder = new Request.Builder().url(url);
    if (protocol != null) {
      builder.addHeader(HEADER_SEC_WEBSOCKET_PROTOCOL, protocol);
    }
    // A new client is made per connect. The socket OkHttp returns is not kept here but in onOpen,
    // so a send before the open event reports an error.
    new OkHttpClient().newWebSocket(builder.build(), new WebSocketListener() {
      @Override
      public void onOpen(WebSocket socket, Response response) {
        webSocket = socket;
        if (eventListener != null) eventListener.onOpen();
      }

      // Only text frames are forwarded; binary frames fall to WebSocketListener's empty default.
      @Override
      public void onMessage(WebSocket socket, String text) {
        if (eventListener != null) eventListener.onMessage(text);
      }

      @Override
      public void onClosing(WebSocket socket, int code, String reason) {
        // Replying to the peer's close with its own code and reason completes the close handshake,
        // after which OkHttp calls onClosed.
        socket.close(code, reason);
      }

      @Override
      public void onClosed(WebSocket socket, int code, String reason) {
        webSocket = null;
        if (eventListener != null) eventListener.onClose(code, reason, true);
      }

      @Override
      public void onFailure(WebSocket socket, Throwable t, @Nullable Response response) {
        webSocket = null;
        // String.valueOf turns a null message into the text "null" rather than passing null on.
        if (eventListener != null) eventListener.onError(String.valueOf(t.getMessage()));
      }
    });
  }

  @Override
  public void send(String data) {
    if (webSocket != null) {
      webSocket.send(data);
    } else if (eventListener != null) {
      eventListener.onError("WebSocket is not ready");
    }
  }

  @Override
  public void close(int code, String reason) {
    if (webSocket != null) {
      webSocket.close(code, reason);
    } else if (eventListener != null) {
      eventListener.onError("WebSocket is not ready");
    }
  }

  @Override
  public void destroy() {
    if (webSocket != null) {
      webSocket.close(WebSocketCloseCodes.CLOSE_GOING_AWAY.getCode(), "Page closed");
      webSocket = null;
    }
    eventListener = null;
  }
}
