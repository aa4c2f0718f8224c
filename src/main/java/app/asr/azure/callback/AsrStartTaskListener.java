/*
 * Completion callback for starting Azure speech recognition: it ignores the result object and
 * schedules the impl's onRecognitionSuccess on the UI thread, so the success handling never runs
 * on the thread that reported completion.
 */
package app.asr.azure.callback;

import tech.renlefen.mgp.asr.azure.AzureRealSudASRImpl;
import tech.renlefen.mgp.base.ThreadUtils;

public final class AsrStartTaskListener implements AzureRealSudASRImpl.OnTaskCompletedListener {
    public final AzureRealSudASRImpl asrImpl;

    @Override // tech.renlefen.mgp.asr.azure.AzureRealSudASRImpl.OnTaskCompletedListener
    public final void onCompleted(Object obj) {
        // The Void result holds no data and only signals completion, so handling is deferred to a
        // posted UI task.
        ThreadUtils.postUITask(asrImpl::onRecognitionSuccess);
    }

    /**
     * Keeps the recognizer whose success handler the callback later posts.
     */
    public AsrStartTaskListener(AzureRealSudASRImpl azureRealSudASRImpl) {
        this.asrImpl = azureRealSudASRImpl;
    }
}
