// Stand-in for the SudMGP game SDK (renamed tech.sud.mgp; an engine/game server, not rebuilt): the app's reply to one game request.
package tech.renlefen.mgp.core;

public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}
