// Stand-in for the SudMGP game SDK (renamed tech.sud.mgp; an engine/game server, not rebuilt): init result listener.
package tech.renlefen.mgp.core;

public interface ISudListenerInitSDK {
    void onSuccess();

    void onFailure(int errCode, String errMsg);
}
