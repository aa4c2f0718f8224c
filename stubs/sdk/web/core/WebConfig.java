// Stand-in for the AgentWeb library's global config (not served by any registry); only the members CommonUtils uses.
package sdk.web.core;

public final class WebConfig {
    public static volatile String tag = "agentweb";
}
