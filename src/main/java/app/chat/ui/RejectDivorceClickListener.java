/*
 * Click handler in an accepted-chat row. It fires the global "rejectDivorce" event, with the row's
 * divorceId as its only parameter, on the activity's wxInstance.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

import java.util.HashMap;
import java.util.Map;

public class RejectDivorceClickListener implements View.OnClickListener {

    public final ChatAcceptViewHolder holder;
    public final String divorceId;

    public RejectDivorceClickListener(ChatAcceptViewHolder chatAcceptViewHolder, String divorceId) {
        this.holder = chatAcceptViewHolder;
        this.divorceId = divorceId;
    }

    @Override
    public void onClick(View view) {

        // A null divorceId makes the click do nothing. The holder's context must be a
        // ChatActivity, or the cast throws.
        if (divorceId != null) {
            ChatActivity chatActivity= (ChatActivity) holder.context;

            Map<String, Object> params = new HashMap<>();
            params.put("divorceId", divorceId);

            chatActivity.wxInstance.fireGlobalEventCallback("rejectDivorce", params);
        }
    }
}
