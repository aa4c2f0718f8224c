// Stand-in for the SudMGP game SDK's Unity session (an SDK internal, not rebuilt): the one Unity runtime of the process and its command manager.
package internal.sud.mgp.engine.hub.real.unity;

import belmenex.engine.unity.runtime.player.custom.view.impl.SudUnityPlayer;
import internal.sud.mgp.engine.hub.real.unity.command.CustomCommandManager;

/** The game SDK sets instance when it loads its first game. */
public class UnityPlayerSession {
    public static UnityPlayerSession instance;

    public final CustomCommandManager commandManager = new CustomCommandManager();

    /** What the Unity screen asks of the game being loaded. */
    public interface Callback {
        /** Folder of the Unity core's native libraries. */
        String getNativeLibraryDir();

        /** The player the Unity screen built (or kept from an earlier launch). */
        void onUnityPlayerCreated(SudUnityPlayer player, boolean created);
    }
}
