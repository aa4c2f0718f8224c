/*
 * Input listener that keeps no reference to the activity it receives and returns false for every
 * input without acting on it.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

// No-op input listener
public class NoOpInputListener implements OnInputDialogButtonClickListener {
    public NoOpInputListener(ChatActivity activity) {
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
        return false;
    }
}
