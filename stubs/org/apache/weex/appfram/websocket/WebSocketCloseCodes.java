// Stand-in for Weex's WebSocketCloseCodes (Weex SDK not loadable on this host): the close codes of RFC 6455 the adapters use.
package org.apache.weex.appfram.websocket;

/**
 * Weex's enum also lists RFC 6455's other close codes, such as 1011; this stub keeps only these
 * three.
 */
public enum WebSocketCloseCodes {
    CLOSE_NORMAL(1000), CLOSE_GOING_AWAY(1001), CLOSE_PROTOCOL_ERROR(1002);

    private final int code;

    WebSocketCloseCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
