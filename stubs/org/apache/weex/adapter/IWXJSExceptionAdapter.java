// Stand-in for Weex's IWXJSExceptionAdapter (Weex SDK not loadable on this host): told of each JS exception of a page.
package org.apache.weex.adapter;

import org.apache.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}
