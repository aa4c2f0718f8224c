// Stand-in for the SudMGP game SDK's custom-command reply (an SDK internal, not rebuilt): the app's answer to one game command.
package internal.sud.mgp.engine.hub.real.unity;

import tech.renlefen.mgp.core.ISudFSMStateHandle;
import tech.renlefen.mgp.logger.SudLogger;

/**
 * The first answer ends the command's context; the answer goes back to the game inside the
 * Unity player, which here only logs it.
 */
public class CustomCommandCallback implements ISudFSMStateHandle {
    public final long ctxId;
    public final String state;

    public CustomCommandCallback(long ctxId, String state) {
        this.ctxId = ctxId;
        this.state = state;
    }

    @Override
    public void success(String dataJson) {
        reply("success", dataJson);
    }

    @Override
    public void failure(String dataJson) {
        reply("failure", dataJson);
    }

    private void reply(String result, String dataJson) {
        UnityPlayerSession session = UnityPlayerSession.instance;
        if (session == null || session.commandManager.customCommandContexts.remove(ctxId) == null) {
            return;
        }
        SudLogger.d("SudMGP CustomCommandCallback", "game gets " + result + " for " + state + ": " + dataJson);
    }
}
