// Stand-in for the SudMGP game SDK (renamed tech.sud.mgp; an engine/game server, not rebuilt): answer to an app-to-game state.
package tech.renlefen.mgp.core;

public interface ISudListenerNotifyStateChange {
    void onSuccess(String dataJson);

    void onFailure(int errCode, String errMsg);
}
