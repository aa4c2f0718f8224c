package media.pool;

public abstract class BackgroundWorker implements Runnable {
    public volatile boolean running = false;
    public volatile boolean stopRequested = false;


    /**
     * Returns false if already running; otherwise clears stopRequested and starts a new thread
     * under getThreadName().
     */
    public boolean start() {
        Logger.instance.log(getThreadName());
        if (running) {
            Logger.instance.log(getThreadName());
            return false;
        }
        running = true;
        stopRequested = false;
        new Thread(this, getThreadName()).start();

        Logger.instance.log(getThreadName());
        return true;
    }


    /**
     * Only sets flags; it neither interrupts nor joins the thread.
     */
    public boolean stop() {
        Logger.instance.log(getThreadName());
        if (!running) {
            Logger.instance.log(getThreadName());
            return false;
        }
        stopRequested = true;
        running = false;
        Logger.instance.log(getThreadName());
        return true;
    }

    public abstract String getThreadName();
}
