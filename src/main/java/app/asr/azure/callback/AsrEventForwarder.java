/*
 * Forwards each recognition event from the Speech SDK to the ASR implementation's
 * intermediate-result handler, moving the work onto the UI thread.
 */
package app.asr.azure.callback;

import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import java.util.Objects;

import tech.renlefen.mgp.asr.azure.AzureRealSudASRImpl;
import tech.renlefen.mgp.base.ThreadUtils;

public final class AsrEventForwarder implements EventHandler {
    public final AzureRealSudASRImpl asrImpl;

    @Override
    public final void onEvent(Object obj, Object obj2) {
        // The cast assumes the SDK passes the event arguments second; any other type throws
        // ClassCastException here.
        SpeechRecognitionEventArgs speechRecognitionEventArgs = (SpeechRecognitionEventArgs) obj2;
        // Fails fast with NullPointerException on the SDK's thread, before posting, instead of
        // failing later inside the UI task.
        Objects.requireNonNull(asrImpl);
        ThreadUtils.postUITask(() -> asrImpl.onIntermediateResult(speechRecognitionEventArgs));
    }

    public AsrEventForwarder(AzureRealSudASRImpl azureRealSudASRImpl) {
        this.asrImpl = azureRealSudASRImpl;
    }
}
