// Stand-in for the SudMGP game SDK's launch config of a running game (an SDK internal, not rebuilt): hands the game's commands to the app.
package internal.sud.mgp.engine.hub.common;

import android.text.TextUtils;

import internal.sud.mgp.engine.hub.real.unity.CustomCommandCallback;
import tech.renlefen.mgp.core.ISudFSMMG;

/** One per loaded game; the callback is the handle the app answers through. */
public class WxLaunchConfig {
    public final ISudFSMMG fsmMG;

    public WxLaunchConfig(ISudFSMMG fsmMG) {
        this.fsmMG = fsmMG;
    }

    /** param names the player of a player state; a game-wide state has none. */
    public void sendCustomCommand(String cmd, String param, String state, String dataJson, CustomCommandCallback callback) {
        if (TextUtils.isEmpty(param)) {
            fsmMG.onGameStateChange(callback, state, dataJson);
        } else {
            fsmMG.onPlayerStateChange(callback, param, state, dataJson);
        }
    }
}
