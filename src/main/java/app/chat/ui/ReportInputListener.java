/*
 * Sends the reason typed in an input dialog as the report global event under the key reason,
 * refusing empty text.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.HashMap;

import app.util.MapUtil;

// Click listener for report input dialog
public class ReportInputListener implements OnInputDialogButtonClickListener {
    public final ChatActivity activity;

    public ReportInputListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
        // Empty input only shows a toast and returns true; any non-empty text, however long, is
        // sent and returns false.
        if (inputStr.length() == 0) {
            activity.showToast("");
            return true;
        }
        HashMap<String, Object> param = MapUtil.mapOf("reason", inputStr);
        activity.wxInstance.fireGlobalEventCallback("report", param);
        return false;
    }
}
