// Stand-in for the SudMGP game SDK (renamed tech.sud.mgp; an engine/game server, not rebuilt): app-to-game handle of one loaded game.
package tech.renlefen.mgp.core;

import android.view.View;

import java.nio.ByteBuffer;

public interface ISudFSTAPP {
    View getGameView();

    boolean pauseMG();

    boolean playMG();

    boolean destroyMG();

    void updateCode(String code, ISudListenerNotifyStateChange listener);

    void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    /** PCM audio for the game's speech recognition. */
    void pushAudio(ByteBuffer buffer, int bufferLength);
}
