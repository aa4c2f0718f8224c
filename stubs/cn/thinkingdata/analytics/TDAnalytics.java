// Stand-in for the ThinkingData analytics SDK (not served here; it reports to an outside server): nothing is queued, so flush sends nothing.
package cn.thinkingdata.analytics;

public class TDAnalytics {
    private static String accountId;

    public static void login(String id) {
        accountId = id;
    }

    public static void flush() {
    }
}
