// Stand-in for the SudMGP game SDK's game-object-ready notifier (an SDK internal, not rebuilt): runs what waits for the game's object.
package internal.sud.mgp.engine.hub.real.unity;

import internal.sud.mgp.engine.hub.real.unity.listener.GameObjectReadyListener;

public class GameObjectReadyNotifier implements GameObjectReadyListener {
    public final Runnable next;

    public GameObjectReadyNotifier(Runnable next) {
        this.next = next;
    }

    @Override
    public void onGameObjectReady() {
        next.run();
    }
}
