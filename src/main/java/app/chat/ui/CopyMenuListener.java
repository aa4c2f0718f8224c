/*
 * Popup callback for a chat item that keeps holder.menuShowing true while the popup is open, and
 * copies the stored text to the clipboard when the first item is chosen.
 */
package app.chat.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.chat.ChatAcceptViewHolder;

import sdk.utils.CommonUtils;

public class CopyMenuListener implements ListActionPopup.ActionCallback {
	public final ChatAcceptViewHolder holder;
	public final String text;

	public CopyMenuListener(ChatAcceptViewHolder holder, String text) {
		this.holder = holder;
		this.text = text;
	}

	@Override
	public boolean allowShow(View parentView, View anchor, int listGravity) {
		// UrlClickSpan reads this flag and ignores link clicks while it is true.
		holder.menuShowing = true;
		return true;
	}

	@Override
	public void onItemSelected(View anchor, int gravity, int position) {
		// Position 0 copies, using the text as both the clip label and the content; other
		// positions do nothing.
		if(position == 0) {
			ClipboardManager clipboardManager = (ClipboardManager) holder.context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
			CommonUtils.showToast(holder.context,"内容已复制", 2);
		}
	}

	@Override
	public void onDismiss() {
		holder.menuShowing = false;
	}
}
