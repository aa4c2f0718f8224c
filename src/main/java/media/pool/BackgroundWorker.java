package media.pool;

import sdk.media.audio.base.log.MediaLog;

public abstract class BackgroundWorker implements Runnable {
    public volatile boolean running = false;
    public volatile boolean stopRequested = false;
    private Thread thread;


    /**
     * Returns false if already running, or while the thread of a stopped run has not yet ended;
     * otherwise clears stopRequested and starts a new thread under getThreadName().
     */
    public boolean start() {
        MediaLog.mediaLog.log(getThreadName());
        if (running || thread != null && thread.isAlive()) {
            MediaLog.mediaLog.log(getThreadName());
            return false;
        }
        running = true;
        stopRequested = false;
        thread = new Thread(this, getThreadName());
        thread.start();

        MediaLog.mediaLog.log(getThreadName());
        return true;
    }


    /**
     * Only sets flags; it neither interrupts nor joins the thread.
     */
    public boolean stop() {
        MediaLog.mediaLog.log(getThreadName());
        if (!running) {
            MediaLog.mediaLog.log(getThreadName());
            return false;
        }
        stopRequested = true;
        running = false;
        MediaLog.mediaLog.log(getThreadName());
        return true;
    }

    public abstract String getThreadName();
}
