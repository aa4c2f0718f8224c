// Stand-in for the SudMGP game SDK (renamed tech.sud.mgp; an engine/game server, not rebuilt): its app id/key check always refuses (no key service here); a loaded game runs in the Unity screen's player.
package tech.renlefen.mgp.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import belmenex.engine.unity.runtime.player.custom.view.impl.SudUnityPlayer;
import internal.sud.mgp.engine.hub.common.WxLaunchConfig;
import internal.sud.mgp.engine.hub.real.unity.GameObjectReadyNotifier;
import internal.sud.mgp.engine.hub.real.unity.UnityPlayerSession;
import internal.sud.mgp.engine.hub.real.unity.command.CustomCommandManager;
import tech.renlefen.mgp.engine.hub.real.unity.activity.SudUnityPlayerActivity;
import tech.renlefen.mgp.engine.hub.real.unity.running.UnityGameCustomCommandHandler;

/**
 * initSDK is the vendor's app id/key check. No key service is here, so, as a licence server
 * stand-in, it always answers onFailure on the main looper; initRequest keeps the listener of the
 * latest request, and only a test's own call hands it the success answer.
 * loadMG needs non-empty ids. It sets SudUnityPlayerActivity.unityCallback and starts that screen;
 * the game's view (a GameView) takes the player handed to onUnityPlayerCreated, and the game then
 * tells its game object is ready through UnityGameCustomCommandHandler. Once ready it asks the app
 * for its view info, then its config, and reports onGameStarted once both were answered with
 * success. Game commands reach the app through onGameCustomCommand; the app's states are answered
 * through onAppCustomCommandEventCallback.
 */
public class SudMGP {
    private static final String TAG = "SudMGP";
    public static final int ERR_KEY_CHECK = -2;
    public static final String GAME_OBJECT_READY = "m2as-sud-mg-sdk-game-object-ready";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final AtomicLong nextCtxId = new AtomicLong();
    /** The listener of the latest init request. */
    public static ISudListenerInitSDK initRequest;

    public static void initSDK(Activity activity, String appId, String appKey, boolean isTestEnv, final ISudListenerInitSDK listener) {
        initRequest = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(ERR_KEY_CHECK, "appId and appKey not accepted: no key service");
                }
            }
        });
    }

    /** Returns null when a parameter is missing. */
    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId, String language, ISudFSMMG fsmMG) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(code) || mgId <= 0 || fsmMG == null) {
            Log.w(TAG, "loadMG params error");
            return null;
        }
        Game game = new Game(activity, mgId, code, fsmMG);
        if (UnityPlayerSession.instance == null) {
            UnityPlayerSession.instance = new UnityPlayerSession();
        }
        CustomCommandManager manager = UnityPlayerSession.instance.commandManager;
        manager.commandChannel = game.channel;
        manager.gameObjectReady = false;
        manager.gameObjectReadyListener = new GameObjectReadyNotifier(game.new StepTask(Game.STEP_VIEW_INFO));
        SudUnityPlayerActivity.unityCallback = game;
        activity.startActivity(new Intent(activity, SudUnityPlayerActivity.class));
        return game;
    }

    /** A loaded game's view; the Unity player goes under the game's label. */
    public static class GameView extends FrameLayout {
        /** Bytes of microphone audio pushed for the game's speech recognition (none runs here). */
        public final AtomicLong audioBytes = new AtomicLong();

        GameView(Activity activity) {
            super(activity);
        }
    }

    static class Game implements ISudFSTAPP, UnityPlayerSession.Callback {
        static final int STEP_VIEW_INFO = 0;
        static final int STEP_CONFIG = 1;
        static final int STEP_STARTED = 2;

        final long mgId;
        final ISudFSMMG fsmMG;
        final GameView view;
        final WxLaunchConfig channel;
        final UnityGameCustomCommandHandler commandHandler = new UnityGameCustomCommandHandler();
        String code;
        boolean paused;
        boolean destroyed;

        Game(Activity activity, long mgId, String code, ISudFSMMG fsmMG) {
            this.mgId = mgId;
            this.code = code;
            this.fsmMG = fsmMG;
            channel = new WxLaunchConfig(fsmMG);
            view = new GameView(activity);
            TextView label = new TextView(activity);
            label.setText("game " + mgId);
            label.setGravity(Gravity.CENTER);
            view.addView(label, new FrameLayout.LayoutParams(-1, -1));
        }

        /** No Unity core is downloaded here (the SDK's core loader is not built), so the folder is absent. */
        @Override
        public String getNativeLibraryDir() {
            return new File(view.getContext().getFilesDir(), "sud/mgp/utcore").getPath();
        }

        @Override
        public void onUnityPlayerCreated(SudUnityPlayer player, boolean created) {
            if (destroyed) {
                return;
            }
            if (player.getParent() != null) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
            view.addView(player, 0, new FrameLayout.LayoutParams(-1, -1));
            commandHandler.onGameCustomCommand(nextCtxId.incrementAndGet(), "", "", GAME_OBJECT_READY, "{}");
        }

        class StepTask implements Runnable {
            final int step;

            StepTask(int step) {
                this.step = step;
            }

            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (step == STEP_VIEW_INFO) {
                    fsmMG.onGetGameViewInfo(new StepHandle(STEP_CONFIG), "{}");
                } else if (step == STEP_CONFIG) {
                    fsmMG.onGetGameCfg(new StepHandle(STEP_STARTED), "{}");
                } else {
                    fsmMG.onGameStarted();
                }
            }
        }

        /** A success reply moves the game to the next step; a failure leaves it waiting. */
        class StepHandle implements ISudFSMStateHandle {
            final int next;

            StepHandle(int next) {
                this.next = next;
            }

            @Override
            public void success(String dataJson) {
                mainHandler.post(new StepTask(next));
            }

            @Override
            public void failure(String dataJson) {
                Log.w(TAG, "game " + mgId + " request failed: " + dataJson);
            }
        }

        @Override
        public View getGameView() {
            return view;
        }

        @Override
        public boolean pauseMG() {
            // Only this flag changes and nothing in this class reads it, so the game keeps
            // running; the SDK's pauseMG pauses the game itself.
            paused = true;
            return !destroyed;
        }

        @Override
        public boolean playMG() {
            paused = false;
            return !destroyed;
        }

        @Override
        public boolean destroyMG() {
            if (destroyed) {
                return false;
            }
            destroyed = true;
            CustomCommandManager manager = UnityPlayerSession.instance.commandManager;
            if (manager.commandChannel == channel) {
                manager.commandChannel = null;
                manager.gameObjectReadyListener = null;
            }
            if (SudUnityPlayerActivity.unityCallback == this) {
                SudUnityPlayerActivity.unityCallback = null;
            }
            fsmMG.onGameDestroyed();
            return true;
        }

        @Override
        public void updateCode(String code, ISudListenerNotifyStateChange listener) {
            // The new code is stored but never checked or passed to the game, and the listener
            // gets success at once, unlike the SDK, which hands the code on to the running game.
            this.code = code;
            if (listener != null) {
                listener.onSuccess("{}");
            }
        }

        /** The game inside the player takes the state and answers through the SDK's handler. */
        @Override
        public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            Log.d(TAG, "game " + mgId + " got " + state + " " + dataJson);
            long ctxId = nextCtxId.incrementAndGet();
            if (listener != null) {
                UnityPlayerSession.instance.commandManager.stateChangeListeners.put(ctxId, listener);
            }
            // The app's dataJson only reaches the log above; the game side is always handed "{}"
            // in its place, unlike the SDK, which passes the app's JSON to the game along with the
            // state.
            commandHandler.onAppCustomCommandEventCallback(ctxId, state, "{}");
        }

        /** No speech recognition runs here, so the audio is only counted. */
        @Override
        public void pushAudio(ByteBuffer buffer, int bufferLength) {
            view.audioBytes.addAndGet(bufferLength);
        }
    }
}
