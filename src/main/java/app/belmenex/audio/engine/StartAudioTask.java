/*
 * A Runnable that calls AgoraAudioEngine.start for the engine it was built with.
 */
package app.belmenex.audio.engine;

/**
 * Runs on AudioEngineManager.executor and turns the game audio capture on.
 */
public class StartAudioTask implements Runnable {

    public final AgoraAudioEngine engine;

    public StartAudioTask(AgoraAudioEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.start();
    }
}
