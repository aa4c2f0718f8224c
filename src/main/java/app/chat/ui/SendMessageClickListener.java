/*
 * Sends the typed text from the activity's edit field. It refuses blank text, routes greeting-only
 * users to a sayHello event, and throttles normal sends to one per second.
 */
package app.chat.ui;

import android.view.View;

import app.util.MapUtil;
import com.chat.ChatActivity;

import java.util.HashMap;

public class SendMessageClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public SendMessageClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty field makes the tap do nothing, with no toast.
        if (activity.editText.getText().toString().length() > 0) {
            String text = activity.editText.getText().toString();
            if (text != null && text.length() != 0) {
                // Only the space character is removed before this test, so text of spaces alone is
                // refused, while other whitespace counts as content.
                if (text.replace(" ", "").length() == 0) {
                    activity.showToast("不能发空消息");
                } else if (activity.greetingPending && !activity.isVip) {
                    HashMap map = MapUtil.mapOf("content", text);
                    activity.wxInstance.fireGlobalEventCallback("sayHello", map);
                } else if (System.currentTimeMillis() - activity.lastSendTime < 1000L) {
                    // 发送间隔不足一秒
                    activity.showToast("说话太快啦");
                } else {
                    // This is reached only when at least 1000 ms have passed since lastSendTime;
                    // for example, a send 1200 ms after the last one goes through, but at 600 ms
                    // the toast shows instead.
                    activity.sendTextMessage(text, false);
                }
            } else {
                activity.showToast("不能发空消息");
            }
        }
    }
}
