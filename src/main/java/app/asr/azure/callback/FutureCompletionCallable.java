/*
 * Waits on a future and hands its result to a completion listener, so the blocking wait can be
 * submitted to an executor.
 */
package app.asr.azure.callback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import tech.renlefen.mgp.asr.azure.AzureRealSudASRImpl;

public final class FutureCompletionCallable implements Callable {
    public final Future future;
    public final AzureRealSudASRImpl.OnTaskCompletedListener listener;

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        // get() blocks until the future finishes; if it fails or is cancelled, the exception
        // propagates and the listener is never called.
        this.listener.onCompleted(future.get());
        return null;
    }

    public FutureCompletionCallable(Future future, AzureRealSudASRImpl.OnTaskCompletedListener onTaskCompletedListener) {
        this.future = future;
        this.listener = onTaskCompletedListener;
    }
}
