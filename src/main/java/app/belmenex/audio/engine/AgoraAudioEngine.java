/*
 * Attaches a recorded-frame observer to the shared voice engine and forwards each frame's bytes to
 * the game's fstAppDecorator. start fetches the engine from RtcManager, creating it if absent,
 * sets the frame format, raises capturing and registers the observer. stop lowers capturing and
 * unregisters it. The observer turns each frame's sizes into a byte count, and onRecordAudioFrame
 * drops frames while capturing is false. StartAudioTask and StopAudioTask call start and stop on
 * AudioEngineManager's single executor.
 */
package app.belmenex.audio.engine;

import java.nio.ByteBuffer;

import app.belmenex.GameManager;
import app.chat.RtcManager;

import com.alibaba.weex.WXApplication;

import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.RtcEngine;

/**
 * Feeds the local microphone audio (16 kHz mono 16-bit PCM frames recorded by the voice engine)
 * to the game for its speech recognition while capture is on.
 */
public class AgoraAudioEngine {

    public final GameManager gameManager;

    /** What the component last asked for; set on the UI thread before the task is queued. */
    public boolean started;

    /** Whether frames are forwarded now; changed on the audio executor. */
    public volatile boolean capturing;

    /** The voice engine whose recorded frames come here while capture is on. */
    public RtcEngine rtcEngine;

    public final IAudioFrameObserver frameObserver = new IAudioFrameObserver() {
        @Override
        public boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec) {
            // Byte count is samples × bytes per sample × channels, e.g. 320 × 2 × 1 = 640 for one
            // 20 ms mono 16-bit frame.
            onRecordAudioFrame(samples, numOfSamples * bytesPerSample * channels);
            return true;
        }
    };

    public AgoraAudioEngine(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /** Uses the voice engine RtcManager holds, creating it as RtcManager's callers do when missing. */
    public void start() {
        RtcManager rtcManager = RtcManager.getInstance();
        if (rtcManager.rtcEngine == null) {
            // If creation throws, start returns early: capturing stays false, rtcEngine stays
            // unset and no observer is registered.
            try {
                rtcManager.rtcEngine = RtcEngine.create(WXApplication.instance, "YOUR_AGORA_APP_ID", rtcManager.rtcEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        rtcEngine = rtcManager.rtcEngine;
        // 16 kHz mono, read only, 20 ms (320 samples) a frame.
        rtcEngine.setRecordingAudioFrameParameters(16000, 1, 0, 320);
        // Raised before registering, so the first delivered frame is not dropped by the capturing
        // check.
        capturing = true;
        rtcEngine.registerAudioFrameObserver(frameObserver);
    }

    public void stop() {
        // Lowered first, so any frame still arriving before the unregister is dropped.
        capturing = false;
        if (rtcEngine != null) {
            rtcEngine.registerAudioFrameObserver(null);
            rtcEngine = null;
        }
    }

    /** One recorded frame; dropped unless capture is on. */
    public void onRecordAudioFrame(byte[] data, int length) {
        if (!capturing || data == null || length <= 0) {
            return;
        }
        // ByteBuffer.wrap shares the frame array without copying, limited to the first length
        // bytes.
        gameManager.fstAppDecorator.pushAudio(ByteBuffer.wrap(data, 0, length), length);
    }
}
