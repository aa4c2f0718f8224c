/*
 * Checks the app's licence over HTTPS and records the outcome on a shared NotifyManager. It reads
 * the package name, gives up when that name is empty or the network is down, then sends a GET to
 * the licence URL with the name appended. The response code sets authStatus, a 200 body is handed
 * to handleStream, an AuthResultTask carrying the code is queued on the AuthManager singleton's
 * executor, and a non-null listener is told the status on the main thread through
 * AuthCallbackTask.
 */
package app.media.transcode;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.util.MapUtil;
import app.video.IntListener;
import sdk.utils.CommonUtils;

public class AuthCheckTask implements Runnable {
    public final NotifyManager checker;
    public final IntListener callback;

    public AuthCheckTask(final NotifyManager notifyManager, final IntListener listener) {
        this.checker = notifyManager;
        this.callback = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        String packageName;
        // With no context the name stays empty, so the early return below is taken.
        if (checker.context != null) {
            packageName = CommonUtils.getPackageInfoName(checker.context);
        } else {
            packageName = "";
        }

        // This return sets no status and posts no callback, so a listener hears nothing when
        // offline or without a package name.
        if ("".equals(packageName) ||
                !CommonUtils.isNetworkConnected(this.checker.context)) {
            return;
        }

        // The package name is sent as the app id to the licence server the setting names.
        String urlStr = MapUtil.concat(NotifyManager.licenceUrl, packageName);
        HttpsURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            int responseCode = urlConnection.getResponseCode();

            // The status is set before handleStream reads the body, so a failure while reading
            // still leaves Authorized in place.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                checker.authStatus = NotifyManager.AuthStatus.Authorized;
                checker.handleStream(urlConnection.getInputStream());
            } else if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                checker.authStatus = NotifyManager.AuthStatus.UnAuthorized;
            } else {
                checker.authStatus = NotifyManager.AuthStatus.UnCheck;
            }

            AuthManager manager = AuthManager.InstanceHolder.instance;
            // The task is submitted while holding the singleton's monitor.
            synchronized (manager) {
                manager.executor.submit(new AuthResultTask(manager, responseCode));
            }

            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new AuthCallbackTask(checker,
                        callback));
            }

        } catch (IOException e) {
            // On an I/O failure authStatus keeps whatever it held before, and the listener
            // receives the value mapped from that status.
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new AuthCallbackTask(checker, callback));
            }

            e.printStackTrace();
        }
    }
}
