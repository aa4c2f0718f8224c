// Stand-in for the SudMGP game SDK's game-object-ready listener (an SDK internal, not rebuilt).
package internal.sud.mgp.engine.hub.real.unity.listener;

public interface GameObjectReadyListener {
    void onGameObjectReady();
}
