// Stand-in for the SudMGP game SDK (renamed tech.sud.mgp; an engine/game server, not rebuilt): init and load answer locally.
package tech.renlefen.mgp.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;

/**
 * initSDK answers on the main looper: an empty app id or key fails, anything else succeeds.
 * loadMG needs a finished init and non-empty ids; the loaded "game" is a plain FrameLayout naming
 * the game id. It asks the app for its view info, then its config, and reports onGameStarted once
 * both were answered with success.
 */
public class SudMGP {
    private static final String TAG = "SudMGP";
    public static final int ERR_INIT_PARAMS = -1;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public static void initSDK(Activity activity, String appId, String appKey, boolean isTestEnv, final ISudListenerInitSDK listener) {
        final boolean ok = activity != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        if (ok) {
            initialized = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(ERR_INIT_PARAMS, "appId or appKey is empty");
                }
            }
        });
    }

    /** Returns null when init has not succeeded or a parameter is missing. */
    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId, String language, ISudFSMMG fsmMG) {
        if (!initialized || activity == null || activity.isFinishing() || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(code) || mgId <= 0 || fsmMG == null) {
            Log.w(TAG, "loadMG params error");
            return null;
        }
        Game game = new Game(activity, mgId, code, fsmMG);
        mainHandler.post(game.new StepTask(Game.STEP_VIEW_INFO));
        return game;
    }

    static class Game implements ISudFSTAPP {
        static final int STEP_VIEW_INFO = 0;
        static final int STEP_CONFIG = 1;
        static final int STEP_STARTED = 2;

        final long mgId;
        final ISudFSMMG fsmMG;
        final FrameLayout view;
        String code;
        boolean paused;
        boolean destroyed;

        Game(Activity activity, long mgId, String code, ISudFSMMG fsmMG) {
            this.mgId = mgId;
            this.code = code;
            this.fsmMG = fsmMG;
            view = new FrameLayout(activity);
            TextView label = new TextView(activity);
            label.setText("game " + mgId);
            label.setGravity(Gravity.CENTER);
            view.addView(label, new FrameLayout.LayoutParams(-1, -1));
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
            fsmMG.onGameDestroyed();
            return true;
        }

        @Override
        public void updateCode(String code, ISudListenerNotifyStateChange listener) {
            this.code = code;
            if (listener != null) {
                listener.onSuccess("{}");
            }
        }

        @Override
        public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            Log.d(TAG, "game " + mgId + " got " + state + " " + dataJson);
            if (listener != null) {
                listener.onSuccess("{}");
            }
        }

        /** No speech recognition runs here, so the audio is dropped. */
        @Override
        public void pushAudio(ByteBuffer buffer, int bufferLength) {
        }
    }
}
