// Stand-in for SudMGPWrapper (the SudMGP game SDK's helper layer, renamed; not rebuilt): turns the game's named states into typed listener calls.
package tech.renlefen.mgp.SudMGPWrapper.decorator;

import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.SudMGPWrapper.utils.ISudFSMStateHandleUtils;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.renlefen.mgp.core.ISudFSMMG;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

/**
 * Without a listener (none set yet, or after destroyMG) every request is still answered with
 * success so the game never waits on the app.
 */
public class SudFSMMGDecorator implements ISudFSMMG {
    private SudFSMMGListener listener;

    public void setSudFSMMGListener(SudFSMMGListener listener) {
        this.listener = listener;
    }

    public void destroyMG() {
        listener = null;
    }

    @Override
    public void onGameLog(String dataJson) {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGameLog(dataJson);
        }
    }

    @Override
    public void onGameStarted() {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGameStarted();
        }
    }

    @Override
    public void onGameDestroyed() {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGameDestroyed();
        }
    }

    @Override
    public void onExpireCode(ISudFSMStateHandle handle, String dataJson) {
        SudFSMMGListener l = listener;
        if (l == null) {
            ISudFSMStateHandleUtils.handleSuccess(handle);
        } else {
            l.onExpireCode(handle, dataJson);
        }
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson) {
        SudFSMMGListener l = listener;
        if (l == null) {
            ISudFSMStateHandleUtils.handleSuccess(handle);
        } else {
            l.onGetGameViewInfo(handle, dataJson);
        }
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String dataJson) {
        SudFSMMGListener l = listener;
        if (l == null) {
            ISudFSMStateHandleUtils.handleSuccess(handle);
        } else {
            l.onGetGameCfg(handle, dataJson);
        }
    }

    @Override
    public void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson) {
        SudFSMMGListener l = listener;
        if (l == null) {
            ISudFSMStateHandleUtils.handleSuccess(handle);
            return;
        }
        if (SudMGPMGState.MG_COMMON_GAME_ASR.equals(state)) {
            l.onGameMGCommonGameASR(handle, SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameASR.class));
        } else if (SudMGPMGState.MG_COMMON_KEY_WORD_TO_HIT.equals(state)) {
            l.onGameMGCommonKeyWordToHit(handle, SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonKeyWordToHit.class));
        } else if (SudMGPMGState.MG_COMMON_SELF_HEADPHONE.equals(state)) {
            l.onGameMGCommonSelfHeadphone(handle, SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfHeadphone.class));
        } else if (SudMGPMGState.MG_COMMON_SELF_MICROPHONE.equals(state)) {
            l.onGameMGCommonSelfMicrophone(handle, SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfMicrophone.class));
        } else {
            l.onGameStateChange(handle, state, dataJson);
        }
    }

    @Override
    public void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson) {
        SudFSMMGListener l = listener;
        if (l == null) {
            ISudFSMStateHandleUtils.handleSuccess(handle);
            return;
        }
        if (SudMGPMGState.MG_COMMON_PLAYER_ROLE_ID.equals(state)) {
            l.onPlayerMGCommonPlayerRoleId(handle, userId, SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerRoleId.class));
        } else if (SudMGPMGState.MG_COMMON_SELF_CLICK_GAME_PLAYER_ICON.equals(state)) {
            l.onPlayerMGCommonSelfClickGamePlayerIcon(handle, userId, SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickGamePlayerIcon.class));
        } else if (SudMGPMGState.MG_COMMON_SELF_TURN_STATUS.equals(state)) {
            l.onPlayerMGCommonSelfTurnStatus(handle, userId, SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfTurnStatus.class));
        } else {
            l.onPlayerStateChange(handle, userId, state, dataJson);
        }
    }
}
