/*
 * Validates the impression typed in an input dialog and sends it as the writeImpression global
 * event under the key content.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.HashMap;

import app.util.MapUtil;

// Click listener for impression input dialog
public class ImpressionInputListener implements OnInputDialogButtonClickListener {
    public final ChatActivity activity;

    public ImpressionInputListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
        // Rejected input shows a toast and returns true; only accepted input returns false.
        if (inputStr.length() == 0) {
            activity.showToast("");
            return true;
        }

        // The limit is 15 characters: a 15-character entry is sent, a 16-character one is
        // rejected.
        if (inputStr.length() > 15) {
            activity.showToast("内容字数过多");
            return true;
        }
        HashMap<String, Object> param = MapUtil.mapOf("content", inputStr);
        activity.wxInstance.fireGlobalEventCallback("writeImpression", param);
        return false;
    }
}
