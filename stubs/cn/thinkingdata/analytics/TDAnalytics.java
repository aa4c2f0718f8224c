// Stand-in for the ThinkingData analytics SDK (not served here; it reports to an outside server): nothing is queued, so flush sends nothing.
package cn.thinkingdata.analytics;

public class TDAnalytics {
    private static String accountId;

    public static void login(String id) {
        accountId = id;
    }

    public static void flush() {
    }

    private static long timeOffset;

    /** Event times are taken as the server's: the offset of the given time (ms) from this clock. */
    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }
}
