/*
 * Opens the chat options action sheet on click. It skips while the activity's openSheets counter
 * is nonzero, collapses the panels, builds seven button titles, creates an ActionSheet fragment
 * from a Bundle and posts its display through a Handler.
 */
package app.chat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baoyz.actionsheet.ActionSheet;
import com.chat.ChatActivity;

import app.sheet.task.SheetShowTask;

public class ActionSheetClickListener implements View.OnClickListener {
    public final ChatActivity activity;

    public ActionSheetClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.openSheets != 0) {
            return;
        }

        activity.collapsePanels();

        String topT = activity.isTop ? "" : "";
        String remarkT = activity.remark.length() > 0 ? "" : "";
        // Mode 1 offers the default background; any other mode offers a background for this chat.
        String resetT = 1 == activity.chatBkgMode ? "使用默认背景" : "设置当前聊天背景";

        // Marked before the show is posted, so a tap arriving before it runs returns at the guard.
        activity.openSheets = 1;
        FragmentManager manager = activity.getSupportFragmentManager();
        String[] titles = new String[]{topT, "", remarkT, "", resetT, "", ""};
        String name = ActionSheet.class.getName();

        // 构造ActionSheet的参数并创建实例
        Bundle bundle = new Bundle();
        bundle.putString("cancel_button_title", "");
        bundle.putStringArray("other_button_titles", titles);
        bundle.putBoolean("cancelable_ontouchoutside", true);
        ActionSheet sheet = (ActionSheet) Fragment.instantiate(activity, name, bundle);
        // The activity receives the sheet's item clicks.
        sheet.mListener = activity;

        // 仅在未显示且FragmentManager可用时显示
        if (sheet.mDismissed && !manager.isDestroyed()) {
            sheet.mDismissed = false;
            new Handler().post(new SheetShowTask(sheet, manager, ""));
        }
    }
}
