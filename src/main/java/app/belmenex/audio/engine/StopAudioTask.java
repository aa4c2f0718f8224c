/*
 * A Runnable that calls AgoraAudioEngine.stop for the engine it was built with.
 */
package app.belmenex.audio.engine;

/**
 * Runs on AudioEngineManager.executor and turns the game audio capture off.
 */
public class StopAudioTask implements Runnable {

    public final AgoraAudioEngine engine;

    public StopAudioTask(AgoraAudioEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.stop();
    }
}
