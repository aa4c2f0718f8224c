/*
 * Connects a mini-game SDK to the host screen. It starts SDK init, answers the game's config and
 * view-size requests, and passes game state callbacks on to a GameCallback. initSdk hands off to
 * SdkInitListener, which loads the game, gives the app handle to fstAppDecorator and publishes the
 * game view; destroyGame tears down both decorators and clears gameId and the view. The class
 * casts itself to GameManager to reach viewRect and gameViewLiveData, so every instance must be a
 * GameManager. The state handlers below report success on their handle whether or not the listener
 * is set.
 */
package app.belmenex;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import tech.renlefen.mgp.SudMGPWrapper.decorator.SudFSMMGDecorator;
import tech.renlefen.mgp.SudMGPWrapper.decorator.SudFSMMGListener;
import tech.renlefen.mgp.SudMGPWrapper.decorator.SudFSTAPPDecorator;
import tech.renlefen.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.renlefen.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.SudMGPWrapper.utils.ISudFSMStateHandleUtils;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.renlefen.mgp.core.ISudFSMStateHandle;
import tech.renlefen.mgp.core.SudMGP;

public abstract class BaseGameManager implements SudFSMMGListener {

    /**
     * Receives the loaded game's app handle from SdkInitListener; destroyGame calls destroyMG on
     * it and on mgDecorator.
     */
    public final SudFSTAPPDecorator fstAppDecorator = new SudFSTAPPDecorator();
    public final SudFSMMGDecorator mgDecorator = new SudFSMMGDecorator();
    /**
     * While false, a finished SDK init is ignored and the game is not loaded.
     */
    public boolean active = true;
    /**
     * Sent to the game by onGetGameCfg, which first overwrites the ping, version, game_opening and
     * level hide flags, so changes to those four made elsewhere do not last.
     */
    public GameConfigModel gameConfig = new GameConfigModel();
    /**
     * Main-thread handler that SdkInitListener uses to post init retries 5000 ms after a failure.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 游戏平台 Id
    private static final String appId = "YOUR_APP_ID";
    // 游戏平台 Key
    private static final String appKey = "YOUR_APP_KEY";
    // 用户 Id
    public String userId;

    // 房间ID
    public String roomId;
    // 游戏 Id
    public long gameId;
    // 需要隐藏level按钮
    public boolean levelHidden;
    /**
     * Holds the handle from the most recent onExpireCode call; nothing else here assigns it.
     */
    public ISudFSMStateHandle stateHandle;
    // 设置回调
    public GameCallback listener;

    /**
     * Updated on each ASR state message; setValue must run on the main thread.
     */
    public final MutableLiveData<Boolean> asrOpen = new MutableLiveData<>();
    /**
     * Set by SdkInitListener when the game loads and cleared by destroyGame; onGetGameViewInfo
     * measures it and does not check it for null.
     */
    public View gameView;

    /**
     * Returns at once while no game is loaded (gameId zero or less), so a second call does
     * nothing. Resetting gameId to 0 also makes a pending init for the old game skip loading,
     * because onSuccess compares its own gameId with this field.
     */
    public final void destroyGame() {
        if (gameId <= 0) {
            return;
        }
        fstAppDecorator.destroyMG();
        mgDecorator.destroyMG();
        this.gameId = 0;
        this.gameView = null;
        ((GameManager) this).gameViewLiveData.setValue(null);
    }

    /**
     * Does nothing for a destroyed activity or a gameId of zero or less. onSuccess loads only if
     * host.gameId equals this gameId, so the field has to be set to it before the call. roomId is
     * read now, so later changes to the field do not reach this load.
     */
    public final void initSdk(FragmentActivity activity, long gameId) {
        if (activity.isDestroyed() || gameId <= 0) {
            return;
        }
        String roomId = this.roomId;
        SudMGP.initSDK(activity, appId, appKey, GameManager.debugMode, new SdkInitListener(this, activity, roomId, gameId));
    }

    /**
     * Replies with ret_code 0 and the given size; for example, 1080 and 1920 become view_size 1080
     * by 1920. view_game_rect is replaced only when GameManager.viewRect is set; otherwise the
     * model keeps its default.
     */
    public final void replyGameViewInfo(ISudFSMStateHandle handle, int width, int height) {
        GameViewInfoModel gameViewInfoModel = new GameViewInfoModel();
        gameViewInfoModel.ret_code = 0;
        gameViewInfoModel.view_size.width = width;
        gameViewInfoModel.view_size.height = height;
        GameViewInfoModel.GameViewRectModel rectModel = ((GameManager) this).viewRect;
        if (rectModel != null) {
            gameViewInfoModel.view_game_rect = rectModel;
        }
        handle.success(SudJsonUtils.toJson(gameViewInfoModel));
    }

    @Override
    public void onExpireCode(ISudFSMStateHandle handle, String s) {
        // No reply is sent on this handle here; it is only stored.
        this.stateHandle = handle;
        GameCallback callback = this.listener;
        if (callback != null) {
            callback.onCodeExpired();
        }
    }

    @Override
    public void onGameLog(String s) {
        SudFSMMGListener.super.onGameLog(s);
    }

    @Override
    public void onGameMGCommonGameASR(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameASR MGCommonGameASR) {
        // A null state counts as closed.
        boolean enable = MGCommonGameASR != null && MGCommonGameASR.isOpen;
        asrOpen.setValue(enable);
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    @Override
    public void onGameMGCommonKeyWordToHit(ISudFSMStateHandle handle, SudMGPMGState.MGCommonKeyWordToHit MGCommonKeyWordToHit) {
        // The keyword reaches the listener only when both the state and the word are non-null.
        if (MGCommonKeyWordToHit != null) {
            String word = MGCommonKeyWordToHit.word;
            if (word != null) {
                GameCallback callback = this.listener;
                if (callback != null) {
                    callback.onKeyWordToHit(word);
                }
            }
        }
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    @Override
    public void onGameMGCommonSelfHeadphone(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfHeadphone MGCommonSelfHeadphone) {
        // A null state counts as off; the same rule holds for the microphone below.
        boolean listen = MGCommonSelfHeadphone != null && MGCommonSelfHeadphone.isOn;
        GameCallback callback = this.listener;
        if (callback != null) {
            callback.onLrsListen(listen);
        }
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    @Override
    public void onGameMGCommonSelfMicrophone(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfMicrophone MGCommonSelfMicrophone) {
        boolean speak = MGCommonSelfMicrophone != null && MGCommonSelfMicrophone.isOn;
        GameCallback callback = this.listener;
        if (callback != null) {
            callback.onLrsSpeak(speak);
        }
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    @Override
    public void onGameStarted() {
        GameCallback callback = this.listener;
        if (callback != null) {
            callback.onGameStarted();
        }
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String s) {
        // The ping and version displays are always hidden, the opening is always shown, and the
        // level button follows levelHidden. The whole config is then sent as JSON.
        GameConfigModel.GameUi gameUi = gameConfig.ui;
        gameUi.ping.hide = true;
        gameUi.version.hide = true;
        gameUi.game_opening.hide = false;
        gameUi.level.hide = this.levelHidden;
        handle.success(SudJsonUtils.toJson(gameConfig));
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String s) {
        // A view that has not been laid out yet measures 0. In that case the reply waits for the
        // next global layout pass, which LayoutReadyListener handles.
        int width = gameView.getMeasuredWidth();
        int height = gameView.getMeasuredHeight();
        if (width > 0 && height > 0) {
            replyGameViewInfo(handle, width, height);
        } else {
            ViewTreeObserver observer = gameView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new LayoutReadyListener(this, gameView, handle));
        }
    }

    @Override
    public void onPlayerMGCommonPlayerRoleId(ISudFSMStateHandle handle, String userID, SudMGPMGState.MGCommonPlayerRoleId MGCommonPlayerRoleId) {
        // The role list is forwarded as is, even when empty; a null state or list only gets the
        // success reply.
        if (MGCommonPlayerRoleId != null) {
            List<SudMGPMGState.PlayerRoleId> models = MGCommonPlayerRoleId.playersRoleId;
            if (models != null) {
                GameCallback callback = this.listener;
                if (callback != null) {
                    callback.onPlayerRoleId(models);
                }
            }
        }
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    @Override
    public void onPlayerMGCommonSelfClickGamePlayerIcon(ISudFSMStateHandle handle, String userID, SudMGPMGState.MGCommonSelfClickGamePlayerIcon MGCommonSelfClickGamePlayerIcon) {
        // A null uid skips the callback.
        if (MGCommonSelfClickGamePlayerIcon != null) {
            String uid = MGCommonSelfClickGamePlayerIcon.uid;
            if (uid != null) {
                GameCallback callback = this.listener;
                if (callback != null) {
                    callback.onUserClick(uid);
                }
            }
        }
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    @Override
    public void onPlayerMGCommonSelfTurnStatus(ISudFSMStateHandle handle, String userID, SudMGPMGState.MGCommonSelfTurnStatus MGCommonSelfTurnStatus) {
        // isTurn goes to the listener together with the uid, only when the uid is non-null.
        if (MGCommonSelfTurnStatus != null) {
            String str = MGCommonSelfTurnStatus.uid;
            if (str != null) {
                GameCallback callback = this.listener;
                if (callback != null) {
                    callback.onUserTurn(str, MGCommonSelfTurnStatus.isTurn);
                }
            }
        }
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * No cleanup happens here; teardown is done only by destroyGame.
     */
    @Override
    public void onGameDestroyed() {}

    /**
     * Receives the events the handlers above forward; every call is skipped while listener is
     * null.
     */
    public interface GameCallback {
        /** 游戏已开始 */
        void onGameStarted();

        /** code过期 */
        void onCodeExpired();

        /** 点击玩家头像 */
        void onUserClick(String userId);

        /**
         * 关键词
         *
         * @param keyword 关键词
         */
        void onKeyWordToHit(String keyword);

        /** 耳机是否开启 */
        void onLrsListen(boolean enable);

        /** 麦克风是否开启 */
        void onLrsSpeak(Boolean enable);

        /** 回合改变 */
        void onUserTurn(String userId, boolean isTurn);

        /** 角色回调 */
        void onPlayerRoleId(List<SudMGPMGState.PlayerRoleId> playerRoleIds);
    }
}
