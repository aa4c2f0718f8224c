/*
 * On each timer tick, lowers the activity's countdownSeconds by one on the Timer thread, then
 * posts message 104 to uiHandler so the screen update runs on that handler's thread.
 */
package app.chat.ui;

import android.os.Message;

import com.chat.ChatActivity;

import java.util.TimerTask;

public class CountdownTimerTask extends TimerTask {
    public final ChatActivity activity;

    public CountdownTimerTask(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void run() {
        activity.countdownSeconds--;
        Message message = new Message();
        // 倒计时刷新消息
        message.what = 104;
        activity.uiHandler.sendMessage(message);
    }
}
