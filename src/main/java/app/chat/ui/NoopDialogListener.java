/*
 * Dialog button handler whose only action is returning false.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class NoopDialogListener implements OnDialogButtonClickListener {
    public NoopDialogListener(ChatActivity activity) {
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        return false;
    }
}
