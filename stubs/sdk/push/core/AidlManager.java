// Stand-in for the vivo push SDK's AIDL connection manager (not served by any registry); only the members CommonUtils calls.
package sdk.push.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AidlManager {
    public interface RemoteService {
        void asyncCall(Bundle data, Object callback) throws RemoteException;
    }

    public static final Map<String, AidlManager> instances = new ConcurrentHashMap<>();
    public static final Object lock = new Object();

    public final Context context;
    private final String action;
    public String pushPackageName;
    public boolean supported;
    // 1 = disconnected, 2 = connecting, 4 = connected
    public final AtomicInteger connectionState = new AtomicInteger(1);
    public final Object connectLock = new Object();
    public final Handler handler;
    public volatile RemoteService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder binder) {
            service = (data, callback) -> {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeBundle(data);
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            };
            handler.removeMessages(1);
            connectionState.set(4);
            wakeWaiters();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            connectionState.set(1);
        }
    };

    public AidlManager(Context context, String action) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.action = action;
        this.handler = new Handler(this.context.getMainLooper(), msg -> {
            if (msg.what == 1 && connectionState.compareAndSet(2, 1)) {
                unbind();
                wakeWaiters();
            } else if (msg.what == 2 && connectionState.compareAndSet(4, 1)) {
                unbind();
            }
            return true;
        });
    }

    public void connect() {
        if (!connectionState.compareAndSet(1, 2)) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(pushPackageName);
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
        }
        if (bound) {
            handler.sendEmptyMessageDelayed(1, 3000L);
        } else {
            connectionState.set(1);
        }
    }

    public void unbind() {
        service = null;
        try {
            context.unbindService(connection);
        } catch (Exception ignored) {
        }
    }

    private void wakeWaiters() {
        synchronized (connectLock) {
            connectLock.notifyAll();
        }
    }
}
