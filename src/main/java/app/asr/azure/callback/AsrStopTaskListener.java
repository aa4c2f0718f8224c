/*
 * Completion callback for stopping continuous Azure recognition: the result object is ignored and
 * the impl's onContinuousRecognitionStopped is scheduled on the UI thread.
 */
package app.asr.azure.callback;

import tech.renlefen.mgp.asr.azure.AzureRealSudASRImpl;
import tech.renlefen.mgp.base.ThreadUtils;

public final class AsrStopTaskListener implements AzureRealSudASRImpl.OnTaskCompletedListener {
    public final AzureRealSudASRImpl asrImpl;

    @Override // tech.renlefen.mgp.asr.azure.AzureRealSudASRImpl.OnTaskCompletedListener
    public final void onCompleted(Object obj) {
        // Same as AsrStartTaskListener but routes to the stop handler; the Void
        // result signals completion only.
        ThreadUtils.postUITask(asrImpl::onContinuousRecognitionStopped);
    }

    /**
     * Keeps the recognizer whose stop handler the callback later posts.
     */
    public AsrStopTaskListener(AzureRealSudASRImpl azureRealSudASRImpl) {
        this.asrImpl = azureRealSudASRImpl;
    }
}
