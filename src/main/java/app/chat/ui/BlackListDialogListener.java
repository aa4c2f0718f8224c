/*
 * Dialog button handler that reports a confirmed blacklist to the page by firing the global
 * "addBlackList" event.
 */
package app.chat.ui;

import android.view.View;

import com.chat.ChatActivity;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

import app.util.MapUtil;

import java.util.HashMap;

public class BlackListDialogListener implements OnDialogButtonClickListener {
    public final ChatActivity activity;

    public BlackListDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        // The page receives reason "ok" as the only parameter.
        HashMap params = MapUtil.mapOf("reason", "ok");
        activity.wxInstance.fireGlobalEventCallback("addBlackList", params);
        return false;
    }
}
