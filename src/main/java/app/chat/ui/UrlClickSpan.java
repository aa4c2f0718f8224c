package app.chat.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;

import java.util.HashMap;

/**
 * Clickable span that forwards a tapped link to the Weex page as an "openWebPage" event with the
 * URL.
 */
public class UrlClickSpan extends ClickableSpan {
	public final ChatAcceptViewHolder holder;
	public final String url;

	public UrlClickSpan(ChatAcceptViewHolder holder, String url) {
		this.holder = holder;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		// menuShowing stays true while the copy popup is open, so the long-press that opened it does
		// not also open the link.
		if(holder.menuShowing) return;
		ChatActivity activity = (ChatActivity)holder.context;
		HashMap<String, Object> param = new HashMap<>();
		param.put("url", url);
		activity.wxInstance.fireGlobalEventCallback("openWebPage", param);
	}
}
