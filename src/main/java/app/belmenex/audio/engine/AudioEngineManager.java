/*
 * A lazily created singleton whose first getInstance call also creates the static single-thread
 * executor. Until that call executor is null.
 */
package app.belmenex.audio.engine;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Owns the one background thread that starts and stops game audio capture, so those steps run in
 * the order they were asked for. getInstance must be called before executor is used.
 */
public class AudioEngineManager {

    public static AudioEngineManager instance;

    public static Executor executor;

    public static synchronized AudioEngineManager getInstance() {
        if (instance == null) {
            // Made inside the synchronized method and only when instance is null, so exactly one
            // executor thread is ever created.
            executor = Executors.newSingleThreadExecutor();
            instance = new AudioEngineManager();
        }
        return instance;
    }
}
