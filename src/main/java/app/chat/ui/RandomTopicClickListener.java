/*
 * Asks the Weex page for a random topic by firing randomTopic with no data. A non-VIP user with a
 * greeting pending gets a toast instead, so no event is fired.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

public class RandomTopicClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public RandomTopicClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.greetingPending && !activity.isVip) {
            activity.showToast("打招呼只能发文字消息或赠送礼物");
        } else {
            activity.wxInstance.fireGlobalEventCallback("randomTopic", null);
        }
    }
}
