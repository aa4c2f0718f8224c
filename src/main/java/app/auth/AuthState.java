/*
 * Process-wide static state for the operator auth flow: endpoint strings, the SDK config,
 * timestamps taken when the class loads, and flags and counters. Nothing here is synchronized; the
 * atomic flags and the volatile uptime allow safe reads and updates across threads, while the
 * plain fields do not. OperatorAuthManager reads ready and operatorName to decide whether to
 * resolve the operator again.
 */
package app.auth;

import android.os.SystemClock;

import app.auth.sdk.config.SdkConfig;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AuthState {

    /**
     * The "Unknown_Operator" value is the marker getOperatorInfo compares against; while it stays,
     * a lookup is forced.
     */
    public static String operatorName = "Unknown_Operator";
    public static String thinInitUrl = "https://sy.cl2009.com//flash/thin/accountInit/v3";
    public static String initUrl = "https://sy.cl2009.com//flash/accountInit/v4";
    public static SdkConfig sdkConfig;
    public static long createTimeMillis = System.currentTimeMillis();

    /**
     * Uptime is counted from boot, excluding deep sleep, and cannot be reset, while the wall-clock
     * values can jump if the clock is changed.
     */
    public static long startUptimeMillis = SystemClock.uptimeMillis();
    public static long startWallMillis = System.currentTimeMillis();
    public static long pauseUptimeMillis = SystemClock.uptimeMillis();
    public static long resumeUptimeMillis = SystemClock.uptimeMillis();

    public static int counter = 0;
    public static boolean busy = false;
    public static ArrayList<String> urlList = new ArrayList<>();

    /**
     * Starts true, so until it is cleared getOperatorInfo resolves the operator on every call.
     */
    public static AtomicBoolean ready = new AtomicBoolean(true);
    public static AtomicBoolean requesting = new AtomicBoolean(false);
    public static AtomicBoolean preloading = new AtomicBoolean(false);
    public static AtomicBoolean authStarted = new AtomicBoolean(false);
    public static AtomicBoolean loginRunning = new AtomicBoolean(false);
    public static AtomicBoolean closed = new AtomicBoolean(false);
    public static AtomicInteger errorCount = new AtomicInteger(0);

    public static boolean cacheEnabled = true;
    public static boolean networkEnabled = true;
    public static boolean logEnabled = true;
    public static boolean dialogEnabled = true;

    public static boolean firstRun = true;
    public static int maxRetries = 4;
    public static long lastCheckTimeMillis = System.currentTimeMillis();
    public static volatile long lastUptimeMillis = SystemClock.uptimeMillis();

    public static int stateCode;
    public static app.auth.sdk.core.AuthResultHandler resultHandler;
}
