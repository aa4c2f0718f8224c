// Stand-in for the RongCloud IM SDK's core error codes (an IM server's client SDK, not served here).
package io.rong.imlib;

public interface IRongCoreEnum {

    /**
     * Only four codes here; the SDK defines many more.
     */
    enum CoreErrorCode {
        UNKNOWN(-1),
        RC_NET_CHANNEL_INVALID(30001),
        DATABASE_ERROR(33002),
        PARAMETER_ERROR(33003);

        public final int code;

        CoreErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }
}
