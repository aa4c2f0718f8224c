/*
 * Button listener whose onClick only returns false; the constructor ignores the activity it is
 * given.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class DialogDismissListener implements OnDialogButtonClickListener {
	public DialogDismissListener(ChatActivity activity) { }

	@Override
	public boolean onClick(BaseDialog baseDialog, View v) {
		return false;
	}
}
