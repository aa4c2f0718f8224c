/*
 * Opens the gift board: it collapses the activity's panels, fires showGiftBoard to the Weex page,
 * and then sets giftBoardOpen.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

import java.util.HashMap;
import java.util.Map;

public class GiftBoardClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public GiftBoardClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = new HashMap<>();
        // isHello is 1 only for a non-VIP user with a greeting pending; for example, a VIP user
        // with a greeting pending gets 0.
        if (this.activity.greetingPending && !this.activity.isVip) {
            params.put("isHello", 1);
        } else {
            params.put("isHello", 0);
        }
        activity.collapsePanels();
        activity.wxInstance.fireGlobalEventCallback("showGiftBoard", params);
        activity.giftBoardOpen = true;
    }
}
