/*
 * Fires visitUserPage with no data when a chat item is tapped, using the holder's context as the
 * ChatActivity.
 */
package app.chat.ui;

import android.content.Context;
import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

public class VisitUserPageClickListener implements View.OnClickListener {
    public final ChatAcceptViewHolder holder;

    public VisitUserPageClickListener(ChatAcceptViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Context context = holder.context;
        // A null context ends the tap quietly; a non-null context of another type would throw at
        // the cast.
        if (context == null) {
            return;
        }
        ((ChatActivity) context).wxInstance.fireGlobalEventCallback("visitUserPage", null);
    }
}
