/*
 * Asks the Weex page to play a chat item's video by firing showVideoPlay with the item's url.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

import java.util.HashMap;
import java.util.Objects;

public class VideoPlayClickListener implements View.OnClickListener {
    public final String url;
    public final ChatAcceptViewHolder holder;

    public VideoPlayClickListener(ChatAcceptViewHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // The holder's context must be the ChatActivity; a null context fails at requireNonNull
        // and the url goes into the map as given.
        ChatActivity activity = (ChatActivity) holder.context;
        Objects.requireNonNull(activity);
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        activity.wxInstance.fireGlobalEventCallback("showVideoPlay", map);
    }
}
