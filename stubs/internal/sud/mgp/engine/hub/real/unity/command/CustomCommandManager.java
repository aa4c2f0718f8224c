// Stand-in for the SudMGP game SDK's custom-command manager (an SDK internal, not rebuilt): what the Unity command bridge reads and keeps per game.
package internal.sud.mgp.engine.hub.real.unity.command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import internal.sud.mgp.engine.hub.common.WxLaunchConfig;
import internal.sud.mgp.engine.hub.real.unity.listener.GameObjectReadyListener;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;

/** Initialized while a loaded game's channel is set; the game SDK sets and clears it. */
public class CustomCommandManager {
    public static final String TAG = "SudMGP CustomCommandManager";

    /** Listeners of the app's commands still waiting for the game's answer, by context id. */
    public final Map<Long, ISudListenerNotifyStateChange> stateChangeListeners = new ConcurrentHashMap<>();
    /** Game commands handed to the app and not yet answered, by context id. */
    public final Map<Long, Boolean> customCommandContexts = new ConcurrentHashMap<>();

    public volatile boolean gameObjectReady;
    public volatile GameObjectReadyListener gameObjectReadyListener;
    public volatile WxLaunchConfig commandChannel;

    public boolean isInitialized() {
        return commandChannel != null;
    }
}
