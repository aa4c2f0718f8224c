/*
 * Feeds pushed PCM audio into the Azure Speech SDK for continuous recognition and passes partial
 * transcripts to the base class. startASR builds a fresh MicrophoneStream and SpeechRecognizer
 * from the shared SpeechConfig, pushAudio copies bytes into that stream, and stopASR closes the
 * stream and asks the recognizer to stop. The isRunning flag turns a repeated start or stop into a
 * no-op beyond the base class call. The async start and stop futures are watched on a cached
 * thread pool, and recognizing events come back through onIntermediateResult.
 */
package tech.renlefen.mgp.asr.azure;

import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.asr.azure.callback.AsrEventForwarder;
import app.asr.azure.callback.AsrStartTaskListener;
import app.asr.azure.callback.AsrStopTaskListener;
import app.asr.azure.callback.FutureCompletionCallable;

import tech.renlefen.mgp.asr.base.BaseRealSudASRImpl;
import tech.renlefen.mgp.asr.base.model.InitASRParamModel;
import tech.renlefen.mgp.logger.SudLogger;

public class AzureRealSudASRImpl extends BaseRealSudASRImpl {
    private final String _TAG = "SudMGP " + this.getClass().getSimpleName();

    /**
     * Stays null if fromSubscription throws in the constructor; startASR then fails inside its
     * try, and the exception goes to displayException.
     */
    private SpeechConfig speechConfig;
    /**
     * Each setOnTaskCompletedListener call submits one task; a cached pool creates threads on
     * demand and reuses idle ones.
     */
    private final ExecutorService s_executorService = Executors.newCachedThreadPool();
    private MicrophoneStream microphoneStream;
    
    private SpeechRecognizer reco;

    /**
     * 是否已经启动了 ASR
     */
    private boolean isRunning;


    public AzureRealSudASRImpl(String subscriptionKey, String speechRegion, InitASRParamModel initASRParamModel) {
        super(initASRParamModel);

        try {
            SudLogger.d(_TAG, "speechRegion:" + speechRegion);
            speechConfig = SpeechConfig.fromSubscription(subscriptionKey, speechRegion);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Closes any earlier stream before replacing it, so a reader of the old one reaches end of
     * stream instead of waiting on a queue that no longer receives audio.
     */
    private MicrophoneStream createMicrophoneStream() {
        releaseMicrophoneStream();

        microphoneStream = new MicrophoneStream();
        return microphoneStream;
    }

    private void releaseMicrophoneStream() {
        if (microphoneStream != null) {
            microphoneStream.close();
            microphoneStream = null;
        }
    }

    public interface OnTaskCompletedListener<T> {
        void onCompleted(T result);
    }


    /**
     * Wraps the future and listener in a FutureCompletionCallable run on the pool, so startASR and
     * stopASR return without blocking on the SDK.
     */
    private <T> void setOnTaskCompletedListener(final Future<T> task, final OnTaskCompletedListener<T> listener) {
        s_executorService.submit(new FutureCompletionCallable(task, listener));
    }

    @Override
    public void pushAudio(ByteBuffer buffer, int size) {
        // Audio pushed before startASR or after stopASR is dropped, because the stream exists only
        // between them.
        if (microphoneStream == null) {
            return;
        }

        if (buffer != null && size > 0) {
            try {
                // Copies exactly size bytes from the buffer's current position and advances it; if
                // fewer remain, get throws and the whole chunk is discarded.
                byte[] data = new byte[size];
                buffer.get(data, 0, size);
                microphoneStream.write(data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 开始进行语音识别
     *
     * @param languageCode 语种
     */
    @Override
    public void startASR(String languageCode) {
        super.startASR(languageCode);
        SudLogger.d(_TAG, "startASR:" + languageCode + " :" + isRunning);
        // super.startASR runs on every call; only the recognizer setup below is guarded by the
        // flag.
        if (isRunning) {
            return;
        }
        isRunning = true;

        try {
            // A new stream per start means audio pushed from now on reaches only this recognizer.
            AudioConfig audioInput = AudioConfig.fromStreamInput(createMicrophoneStream());
            speechConfig.setSpeechRecognitionLanguage(languageCode);

            reco = new SpeechRecognizer(speechConfig, audioInput);

            reco.recognizing.addEventListener(new AsrEventForwarder(this));

            Future<Void> task = reco.startContinuousRecognitionAsync();

            setOnTaskCompletedListener(task, new AsrStartTaskListener(this));

        } catch (Exception ex) {
            // Resetting the flag lets a later startASR attempt the setup again.
            isRunning = false;
            displayException(ex);
        }

    }

    @Override
    public void stopASR() {
        super.stopASR();
        SudLogger.d(_TAG, "stopASR：" + isRunning);
        // When nothing is running, only the base class is told to stop.
        if (!isRunning) {
            return;
        }
        isRunning = false;

        if (reco != null) {
            // Closing the stream first lets a read that is blocked in the SDK return, so the
            // recognizer reaches end of audio while it stops.
            releaseMicrophoneStream();
            final Future<Void> task = reco.stopContinuousRecognitionAsync();
            setOnTaskCompletedListener(task, new AsrStopTaskListener(this));

            // reco is cleared at once, and the stop future is still observed through
            // AsrStopTaskListener.
            reco = null;
        }
    }

    /**
     * Null events or null results are ignored; otherwise the partial text goes to the base class
     * through onRecognizingResult.
     */
    public void onIntermediateResult(SpeechRecognitionEventArgs e) {
        if (e != null) {
            SpeechRecognitionResult speechRecognitionResult = e.getResult();
            if (speechRecognitionResult != null) {
                final String s = speechRecognitionResult.getText();
                SudLogger.d(_TAG, "Intermediate result received: " + s);
                onRecognizingResult(s);
            }
        }
    }

    /**
     * Both completion hooks only log, because isRunning and reco are already updated in startASR
     * and stopASR before the futures finish.
     */
    public void onRecognitionSuccess() {
        SudLogger.d(_TAG, "recognize success ");
    }

    public void onContinuousRecognitionStopped() {
        SudLogger.d(_TAG, "Continuous recognition stopped.");
    }

}
