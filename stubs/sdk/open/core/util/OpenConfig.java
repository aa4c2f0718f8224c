// Stand-in for the Tencent QQ open SDK's singleton config (not served by any registry); only the members CommonUtils uses.
package sdk.open.core.util;

public class OpenConfig {
    public static final class Holder {
        public static final OpenConfig instance = new OpenConfig();
    }

    public volatile String token;
}
