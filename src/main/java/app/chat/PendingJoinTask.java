/*
 * Runs on the Timer's thread and passes the manager given at construction to the static
 * RtcManager.applyPendingJoin. It holds no other state.
 */
package app.chat;

import java.util.TimerTask;

/**
 * Timer task that retries a queued join, which applyPendingJoin runs only if queued under one
 * second ago.
 */
public class PendingJoinTask extends TimerTask {
    public final RtcManager manager;
    public PendingJoinTask(RtcManager mgr) {
        this.manager = mgr;
    }
    @Override
    public void run() {
        RtcManager.applyPendingJoin(this.manager);
    }
}
