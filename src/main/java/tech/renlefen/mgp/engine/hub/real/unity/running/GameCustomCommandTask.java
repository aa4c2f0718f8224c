/*
 * Handles one custom command from the game and is posted to the UI thread by
 * UnityGameCustomCommandHandler. The game-object-ready state marks the command manager ready and
 * fires its one-shot ready listener. Any other command is dropped with a warning until the manager
 * is initialized. Otherwise the command is recorded under ctxId and forwarded over the command
 * channel with a CustomCommandCallback that carries ctxId and state. Nothing happens when there is
 * no session.
 */
package tech.renlefen.mgp.engine.hub.real.unity.running;

import internal.sud.mgp.engine.hub.real.unity.CustomCommandCallback;
import internal.sud.mgp.engine.hub.real.unity.UnityPlayerSession;
import internal.sud.mgp.engine.hub.real.unity.command.CustomCommandManager;
import internal.sud.mgp.engine.hub.real.unity.listener.GameObjectReadyListener;

import tech.renlefen.mgp.logger.SudLogger;

/**
 * 功能：处理游戏自定义消息
 */
public class GameCustomCommandTask implements Runnable {
    public final long ctxId;
    public final String cmd;
    public final String param;
    public final String state;
    public final String dataJson;

    public GameCustomCommandTask(long ctxId, String cmd, String param, String state, String dataJson) {
        this.ctxId = ctxId;
        this.cmd = cmd;
        this.param = param;
        this.state = state;
        this.dataJson = dataJson;
    }

    @Override
    public void run() {
        SudLogger.d(UnityGameCustomCommandHandler._TAG, String.format("onGameCustomCommand ctxId = %s, cmd = %s, param = %s, state = %s, dataJson = %s", ctxId, cmd, param, state, dataJson));
        UnityPlayerSession unityPlayerSession = UnityPlayerSession.instance;
        if (unityPlayerSession == null) {
            return;
        }
        CustomCommandManager commandManager = unityPlayerSession.commandManager;
        // 游戏侧的 SDK 对象就绪通知
        if ("m2as-sud-mg-sdk-game-object-ready".equals(state)) {
            SudLogger.d(CustomCommandManager.TAG, "notifySudMGSDKGameObjectReady");
            // The flag is set even when no listener is waiting.
            commandManager.gameObjectReady = true;
            GameObjectReadyListener readyListener = commandManager.gameObjectReadyListener;
            if (readyListener != null) {
                readyListener.onGameObjectReady();
                // Clearing the listener makes it fire once; a repeated ready notice only sets the
                // flag again.
                commandManager.gameObjectReadyListener = null;
            }
        } else if (!commandManager.isInitialized()) {
            SudLogger.w(CustomCommandManager.TAG, "please call init");
        } else {
            // ctxId is recorded as pending before the command is sent, so the entry already exists
            // when sendCustomCommand runs.
            commandManager.customCommandContexts.put(ctxId, Boolean.TRUE);
            CustomCommandCallback callback = new CustomCommandCallback(ctxId, state);
            commandManager.commandChannel.sendCustomCommand(cmd, param, state, dataJson, callback);
        }
    }
}
