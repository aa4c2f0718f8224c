// Stand-in for SudMGPWrapper (the SudMGP game SDK's helper layer, renamed; not rebuilt): app-to-game calls; each one does nothing while no game is loaded.
package tech.renlefen.mgp.SudMGPWrapper.decorator;

import java.nio.ByteBuffer;
import java.util.List;

import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPAPPState;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.renlefen.mgp.core.ISudFSTAPP;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;

/**
 * Only a few of the wrapper's app-to-game calls are imitated here, unlike the public wrapper,
 * which also has notifyAPPCommonSelfIn and many other notify calls; pauseMG, playMG and destroyMG
 * here drop the boolean that the game handle returns.
 */
public class SudFSTAPPDecorator {
    private ISudFSTAPP iSudFSTAPP;

    public void setISudFSTAPP(ISudFSTAPP iSudFSTAPP) {
        this.iSudFSTAPP = iSudFSTAPP;
    }

    /** Tells the game whether the player's own text hit the keyword. */
    public void notifyAPPCommonSelfTextHitState(boolean isHit, String keyWord, String text, String wordType,
                                                List<String> keyWordList, List<Integer> numberList) {
        ISudFSTAPP app = iSudFSTAPP;
        if (app == null) {
            return;
        }
        SudMGPAPPState.APPCommonSelfTextHitState state = new SudMGPAPPState.APPCommonSelfTextHitState();
        state.isHit = isHit;
        state.keyWord = keyWord;
        state.text = text;
        state.wordType = wordType;
        state.keyWordList = keyWordList;
        state.numberList = numberList;
        app.notifyStateChange(SudMGPAPPState.APP_COMMON_SELF_TEXT_HIT, SudJsonUtils.toJson(state), null);
    }

    public void updateCode(String code, ISudListenerNotifyStateChange listener) {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.updateCode(code, listener);
        }
    }

    public void pushAudio(ByteBuffer buffer, int bufferLength) {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.pushAudio(buffer, bufferLength);
        }
    }

    public void pauseMG() {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.pauseMG();
        }
    }

    public void playMG() {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.playMG();
        }
    }

    /** Destroys the loaded game and forgets it. */
    public void destroyMG() {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.destroyMG();
            iSudFSTAPP = null;
        }
    }
}
