// Stand-in for Weex's WXRenderStrategy (Weex SDK not loadable on this host).
package org.apache.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
