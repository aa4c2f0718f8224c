/*
 * Link span in a sent message that asks the page to open its URL by firing the "openWebPage"
 * event.
 */
package app.chat.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.chat.ChatActivity;
import com.chat.ChatSendViewHolder;

import java.util.HashMap;

public class UrlClickableSpan extends ClickableSpan {
    public final ChatSendViewHolder holder;
    public final String url;

    public UrlClickableSpan(ChatSendViewHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // Clicks are ignored while the holder reports its menu as showing.
        if (holder.menuShowing) {
            return;
        }
        // Requires the holder's context to be a ChatActivity for the cast.
        ChatActivity activity = (ChatActivity) holder.context;
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        activity.wxInstance.fireGlobalEventCallback("openWebPage", params);
    }
}
