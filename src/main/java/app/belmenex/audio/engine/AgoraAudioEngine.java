package app.belmenex.audio.engine;

import java.nio.ByteBuffer;

import app.belmenex.GameManager;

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

    public AgoraAudioEngine(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    public void start() {
        capturing = true;
    }

    public void stop() {
        capturing = false;
    }

    /** One recorded frame; dropped unless capture is on. */
    public void onRecordAudioFrame(byte[] data, int length) {
        if (!capturing || data == null || length <= 0) {
            return;
        }
        gameManager.fstAppDecorator.pushAudio(ByteBuffer.wrap(data, 0, length), length);
    }
}
