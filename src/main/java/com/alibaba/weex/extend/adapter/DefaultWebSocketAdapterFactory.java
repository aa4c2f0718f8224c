/*
 * Supplies Weex with its websocket adapter, returning a new DefaultWebSocketAdapter on each call.
 */
package com.alibaba.weex.extend.adapter;

import org.apache.weex.appfram.websocket.IWebSocketAdapter;
import org.apache.weex.appfram.websocket.IWebSocketAdapterFactory;

public class DefaultWebSocketAdapterFactory implements IWebSocketAdapterFactory {

  @Override
  public IWebSocketAdapter createWebSocketAdapter() {
    return new DefaultWebSocketAdapter();
  }
}
