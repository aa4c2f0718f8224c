/*
 * Fires the showLoveValue global event with no payload map when the attached view is clicked; the
 * chat activity supplies the event channel.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;

// Click listener for love value
public class LoveValueClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public LoveValueClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.wxInstance.fireGlobalEventCallback("showLoveValue", null);
    }
}
