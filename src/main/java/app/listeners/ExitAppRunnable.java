/*
 * Runnable that ends the whole process with System.exit(0) when run.
 */
package app.listeners;

import com.alibaba.weex.SplashActivity;

public class ExitAppRunnable implements Runnable {

    public ExitAppRunnable(SplashActivity activity) {
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
