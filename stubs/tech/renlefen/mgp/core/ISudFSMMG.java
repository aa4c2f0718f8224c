// Stand-in for the SudMGP game SDK (renamed tech.sud.mgp; an engine/game server, not rebuilt): game-to-app callbacks.
package tech.renlefen.mgp.core;

public interface ISudFSMMG {
    void onGameLog(String dataJson);

    void onGameStarted();

    void onGameDestroyed();

    /** The login code has expired; the app answers through the handle once it has a new one. */
    void onExpireCode(ISudFSMStateHandle handle, String dataJson);

    /** The game asks where it may draw; the app answers with a view info JSON. */
    void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson);

    /** The game asks for its UI config; the app answers with a config JSON. */
    void onGetGameCfg(ISudFSMStateHandle handle, String dataJson);

    /** A game-wide state named by state, with its data. */
    void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson);

    /** A state of one player, with its data. */
    void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson);
}
