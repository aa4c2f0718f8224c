/*
 * Delivers the app's reply to a custom command and is posted to the UI thread by
 * UnityGameCustomCommandHandler. run looks up the listener registered under ctxId in the session's
 * command manager, removes it and hands it dataJson. Nothing happens when there is no session or
 * the manager is not initialized; state is only logged.
 */
package tech.renlefen.mgp.engine.hub.real.unity.running;

import internal.sud.mgp.engine.hub.real.unity.UnityPlayerSession;
import internal.sud.mgp.engine.hub.real.unity.command.CustomCommandManager;

import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;
import tech.renlefen.mgp.logger.SudLogger;

/**
 * 功能：处理App 自定义消息回调事件
 */
public class AppCustomCommandTask implements Runnable {
    public final long ctxId;
    public final String state;
    public final String dataJson;

    public AppCustomCommandTask(long ctxId, String state, String dataJson) {
        this.ctxId = ctxId;
        this.state = state;
        this.dataJson = dataJson;
    }

    @Override
    public void run() {
        SudLogger.d(UnityGameCustomCommandHandler._TAG, String.format("onAppCustomCommandEventCallback ctxId = %s, state = %s, dataJson = %s", ctxId, state, dataJson));
        UnityPlayerSession unityPlayerSession = UnityPlayerSession.instance;
        if (unityPlayerSession == null) {
            return;
        }
        CustomCommandManager commandManager = unityPlayerSession.commandManager;
        if (commandManager.isInitialized()) {
            ISudListenerNotifyStateChange listener = commandManager.stateChangeListeners.get(ctxId);
            // Removal before the call means a second reply with the same ctxId finds no listener.
            commandManager.stateChangeListeners.remove(ctxId);
            if (listener != null) {
                listener.onSuccess(dataJson);
            }
        }
    }
}
