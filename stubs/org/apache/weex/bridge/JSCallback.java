// Stand-in for Weex's JSCallback (Weex SDK not loadable on this host): a callback into the JS side.
package org.apache.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
