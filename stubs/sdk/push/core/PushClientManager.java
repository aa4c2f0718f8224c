// Stand-in for the vivo push SDK's client command dispatcher (not served by any registry); only the members CommonUtils calls.
package sdk.push.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.push.core.util.PushLog;
import sdk.push.core.util.PushPackageUtil;
import sdk.utils.CommonUtils;

public final class PushClientManager {
    private static final PushClientManager INSTANCE = new PushClientManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PushClientManager getInstance() {
        return INSTANCE;
    }

    public void execute(final PushCommand command) {
        executor.execute(() -> {
            Context context = CommonUtils.appContext;
            if (context == null) {
                PushLog.warn("PushClientManager", "no app context, dropping " + command.getClass().getSimpleName());
                return;
            }
            CommonUtils.sendCommand(context, PushPackageUtil.getPushPackage(context), command);
        });
    }
}
