/*
 * On click, reports agreement to a divorce by firing the global agreeDivorce event with the stored
 * divorceId, using the holder's context as the chat activity.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

import java.util.HashMap;
import java.util.Objects;

public class DivorceAgreeListener implements View.OnClickListener {
    public final ChatAcceptViewHolder holder;
    public final String divorceId;

    public DivorceAgreeListener(ChatAcceptViewHolder holder, String divorceId) {
        this.holder = holder;
        this.divorceId = divorceId;
    }

    @Override
    public void onClick(View v) {
        if (divorceId != null) {
            ChatActivity activity = (ChatActivity) holder.context;
            // A null context passes the cast and throws here instead of at the event call.
            Objects.requireNonNull(activity);
            HashMap<String, Object> param = new HashMap<>();
            param.put("divorceId", divorceId);
            activity.wxInstance.fireGlobalEventCallback("agreeDivorce", param);
        }
    }

}
