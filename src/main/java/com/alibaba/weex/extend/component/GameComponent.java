/*
 * Embeds a game view in a Weex page and carries calls and events between the page's script and a
 * GameManager. initComponentHostView must run first: it stores the context and container, adds or
 * clears the game view as gameViewLiveData changes, starts or stops voice capture as asrOpen
 * changes, and installs a callback that turns game events into page events such as gameLoaded,
 * lrsRole and keyWord. Script then calls switchGame to size and start a game, refreshCode to
 * answer a code request and hitWord to report a hit. The manager's active flag is cleared on
 * destroy and gates both switchGame and refreshCode.
 */
package com.alibaba.weex.extend.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.alibaba.weex.WXApplication;
import com.alibaba.weex.WXBaseActivity;

import app.belmenex.BaseGameManager;
import app.belmenex.GameManager;
import app.belmenex.audio.engine.AgoraAudioEngine;
import app.belmenex.audio.engine.AudioEngineManager;
import app.belmenex.audio.engine.StartAudioTask;
import app.belmenex.audio.engine.StopAudioTask;

import java.util.HashMap;
import java.util.List;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.Component;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

import tech.renlefen.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.renlefen.mgp.SudMGPWrapper.state.MGStateResponse;
import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudJsonUtils;

@Component(lazyload = false)
public class GameComponent extends WXComponent<ViewGroup> {

    /**
     * One manager per component holds the game state that every method here reads or changes:
     * active, userId, gameId, roomId, viewRect, stateHandle and the live data.
     */
    private final GameManager gameViewModel = new GameManager();
    /**
     * The audio engine is built around the same manager, and its started flag is read and written
     * only through onASRChanged.
     */
    private final AgoraAudioEngine agoraAudioEngine = new AgoraAudioEngine(gameViewModel);

    /**
     * Both stay null until initComponentHostView runs, so switchGame, the observers and the
     * callbacks all rely on the host view having been created first.
     */
    private ViewGroup mContainer;
    private Context mContext;

    public GameComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public void destroy() {
        // active is cleared before destroyGame, so a later refreshCode or switchGame from script
        // applies no code and starts no game.
        super.destroy();
        gameViewModel.active = false;
        gameViewModel.destroyGame();
    }

    /**
     * 手动设置点字得分
     */
    @JSMethod
    public void hitWord(String word, String userId) {
        // Reports the word as a hit for the given user through the app decorator; the last three
        // arguments are passed as null.
        gameViewModel.fstAppDecorator.notifyAPPCommonSelfTextHitState(true, userId, word, null, null, null);
    }

    /**
     * The started flag makes repeated values harmless: start is queued only on a false-to-true
     * change and stop only on true-to-false. The flag flips at once, before the task runs on the
     * shared executor.
     */
    public void onASRChanged(boolean asrOpen) {
        if (asrOpen) {
            if (!agoraAudioEngine.started) {
                agoraAudioEngine.started = true;
                // The returned instance is not kept; the task then goes to the static executor.
                AudioEngineManager.getInstance();
                AudioEngineManager.executor.execute(new StartAudioTask(agoraAudioEngine));
            }
        } else {
            if (agoraAudioEngine.started) {
                agoraAudioEngine.started = false;
                AudioEngineManager.getInstance();
                AudioEngineManager.executor.execute(new StopAudioTask(agoraAudioEngine));
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        gameViewModel.active = false;
        gameViewModel.destroyGame();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        gameViewModel.fstAppDecorator.pauseMG();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        gameViewModel.fstAppDecorator.playMG();
    }

    @JSMethod
    public void refreshCode(String code) {
        // Replies only while the game holds a stateHandle. A null or empty code always
        // reports failure with ret_code -1. A non-empty code is applied and acknowledged with
        // ret_code 0 only while active; otherwise the handle gets no reply.
        if (gameViewModel.stateHandle != null) {
            if (code != null && code.length() != 0) {
                if (gameViewModel.active) {
                    MGStateResponse response = new MGStateResponse();
                    response.ret_code = 0;
                    gameViewModel.fstAppDecorator.updateCode(code, null);
                    gameViewModel.stateHandle.success(SudJsonUtils.toJson(response));
                }
            } else {
                MGStateResponse response = new MGStateResponse();
                response.ret_code = -1;
                gameViewModel.stateHandle.failure(SudJsonUtils.toJson(response));
            }
        }
    }

    @JSMethod
    public void switchGame(
            String code,
            String userId,
            String roomId,
            String gameId,
            int x,
            double y,
            int debugMode,
            boolean levelHidden
    ) {

        // Any non-zero value turns debug on. The flag is static, so it applies to every
        // GameManager, not just this component's.
        if (debugMode == 0) {
            // 配置是否为debug版本
            GameManager.debugMode = false;
        } else {
            GameManager.debugMode = true;
        }

        // 获取屏幕宽度
        int width = 0;
        // mContext comes from initComponentHostView, and the cast requires an AppCompatActivity
        // host. If the display cannot be read, width stays 0, which gives a top of 0 and a bottom
        // inset equal to the whole deviceHeight.
        Activity mActivity = (AppCompatActivity) mContext;
        if (mActivity != null && mActivity.getWindowManager() != null && mActivity.getWindowManager().getDefaultDisplay() != null) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            width = point.x;
        }
        // x is in units of a 750-wide design and is scaled to pixels with integer division.
        // Example: width 1080 and x 150 give 1080 * 150 / 750 = 216.
        int topOffset = width * x / 750;
        // The bottom inset is what is left after the top offset and y screen widths. Example:
        // deviceHeight 2340, top 216, y 0.5 with width 1080 gives 2340 - 216 - 540 = 1584.
        int bottomInset = (WXApplication.instance.deviceHeight - topOffset - (int) (y * width));
        GameViewInfoModel.GameViewRectModel gameViewRectModel = new GameViewInfoModel.GameViewRectModel();
        // 内嵌游戏的四个边界
        gameViewRectModel.left = 0;
        // Left and right are 0, so the game spans the full width and only the top and bottom
        // insets limit its height.
        gameViewRectModel.top = topOffset;
        gameViewRectModel.right = 0;
        gameViewRectModel.bottom = bottomInset;

        gameViewModel.viewRect = gameViewRectModel;
        // A non-numeric gameId throws here, before any check on userId.
        long gameIdLong = Long.parseLong(gameId);

        // These values are stored before the userId check, so they remain set even when the call
        // returns early. gameCode is static and is shared by every GameManager.
        gameViewModel.roomId = roomId;
        GameManager.gameCode = code;
        gameViewModel.levelHidden = levelHidden;

        WXBaseActivity baseActivity = (WXBaseActivity) mContext;
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(baseActivity, "gameRoomId can not be empty", Toast.LENGTH_LONG).show();
            return;
        }

        // A game is started only while the manager is active. The same gameId and userId pair
        // leaves the running game as it is; any change destroys that game, records the new pair
        // and initialises the SDK again.
        if (gameViewModel.active) {
            if (!(gameViewModel.gameId == gameIdLong && userId.equals(gameViewModel.userId))) {
                gameViewModel.destroyGame();
                gameViewModel.userId = userId;
                gameViewModel.gameId = gameIdLong;
                gameViewModel.initSdk(baseActivity, gameIdLong);
            }
        }
    }

    /**
     * Sets up the container, the two live-data observers and the game callback together, because
     * each of them relies on the context and container stored here.
     */
    @Override
    public ViewGroup initComponentHostView(@NonNull Context context) {
        FrameLayout view = new FrameLayout(context);
        mContext = context;
        mContainer = view;

        // Both observers follow the hosting activity's lifecycle. A null view clears the
        // container; a non-null view is added to fill it.
        gameViewModel.gameViewLiveData.observe((WXBaseActivity) context, new Observer<View>() {
            @Override
            public void onChanged(View gameView) {
                if (gameView == null) {
                    mContainer.removeAllViews();
                } else {
                    mContainer.addView(gameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        });

        // The Boolean is unboxed when onASRChanged is called, so the live data must carry true or
        // false, not null.
        gameViewModel.asrOpen.observe((WXBaseActivity) context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean asrOpen) {
                onASRChanged(asrOpen);
            }
        });

        // Every callback turns a game event into a Weex event on this component. Events that carry
        // data build a fresh HashMap for each call.
        gameViewModel.listener = new BaseGameManager.GameCallback() {
            @Override
            public void onCodeExpired() {
                // Asks the page for a fresh code; the page answers through refreshCode, which
                // replies on the manager's stateHandle.
                fireEvent("refreshCode", null);
            }

            // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, once the game has
            // loaded. gameLoaded is fired after that.
            @Override
            public void onGameStarted() {
                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                fireEvent("gameLoaded", null);
            }

            @Override
            public void onPlayerRoleId(List<SudMGPMGState.PlayerRoleId> list) {
                // Only this user's entry fires lrsRole, then the loop returns. Role ids outside 1
                // to 5 send an empty role.
                for (int i = 0; i < list.size(); i++) {
                    SudMGPMGState.PlayerRoleId playerRoleId = list.get(i);
                    if (gameViewModel.userId != null && gameViewModel.userId.equals(playerRoleId.uid)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("userId", playerRoleId.uid);
                        String role = "";
                        switch (playerRoleId.roleId) {
                            case 1:
                                role = "狼人";
                                break;
                            case 2:
                                role = "村民";
                                break;
                            case 3:
                                role = "预言家";
                                break;
                            case 4:
                                role = "女巫";
                                break;
                            case 5:
                                role = "猎人";
                                break;
                        }
                        map.put("role", role);
                        fireEvent("lrsRole", map);
                        return;
                    }
                }
            }

            @Override
            public void onLrsListen(boolean isListen) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("listening", isListen);
                fireEvent("lrsListen", map);
            }

            @Override
            public void onLrsSpeak(Boolean isSpeak) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("speaking", isSpeak);
                fireEvent("lrsSpeak", map);
            }

            // userTurn includes the user id, so the page can tell whose turn changed, not only its
            // own.
            @Override
            public void onUserTurn(String userId, boolean isTurn) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("userId", userId);
                map.put("isTurn", isTurn);
                fireEvent("userTurn", map);
            }

            @Override
            public void onUserClick(String userId) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("userId", userId);
                fireEvent("userClick", map);
            }

            @Override
            public void onKeyWordToHit(String word) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("word", word);

                fireEvent("keyWord", map);
            }
        };

        return view;
    }

    @Override
    public void onHostViewInitialized(ViewGroup host) {
        super.onHostViewInitialized(host);

        // viewInit tells the page that the host view, context and observers are in place, so
        // switchGame can be called from then on.
        fireEvent("viewInit", null);
    }
}
