package tech.renlefen.mgp.engine.hub.real.unity.running;

import tech.renlefen.mgp.base.ThreadUtils;

/**
 * 功能：游戏自定义消息处理
 */
public class UnityGameCustomCommandHandler {
    static final String _TAG = "SudMGP " + UnityGameCustomCommandHandler.class.getSimpleName();

    /**
     * 游戏自定义消息
     *
     * @param ctxId    ctxId
     * @param cmd      cmd
     * @param param    param
     * @param state    state
     * @param dataJson dataJson
     */
    public void onGameCustomCommand(final long ctxId, final String cmd, final String param
            , final String state, final String dataJson) {
        // Both entry points only queue a task for the UI thread and return at once. The tasks read
        // session state there.
        ThreadUtils.postUITask(new GameCustomCommandTask(ctxId, cmd, param, state, dataJson));
    }

    /**
     * App 自定义消息回调事件
     *
     * @param ctxId    ctxId
     * @param state    state
     * @param dataJson dataJson
     */
    public void onAppCustomCommandEventCallback(final long ctxId, final String state, final String dataJson) {
        ThreadUtils.postUITask(new AppCustomCommandTask(ctxId, state, dataJson));
    }
}
