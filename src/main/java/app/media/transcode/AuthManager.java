/*
 * Hands out one shared single-thread executor through a holder class, so queued licence checks run
 * one at a time, away from the caller's thread.
 */
package app.media.transcode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the licence check work off the caller's thread.
 */
public class AuthManager {

    public static class InstanceHolder {
        public static final AuthManager instance = new AuthManager();
    }

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
