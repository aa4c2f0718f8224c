/*
 * Input-dialog button handler that ignores the dialog, view and typed message, and returns false
 * for every click.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class InputDialogClickListener implements OnInputDialogButtonClickListener {
    public InputDialogClickListener(ChatActivity chatActivity) {

    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v, String msg) {
        return false;
    }
}
