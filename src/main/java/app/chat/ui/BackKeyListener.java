/*
 * Key listener for the chat screen. It consumes the back key while the soft input mode equals
 * SOFT_INPUT_STATE_VISIBLE or the emoji panel is visible. If the "more" panel is also open, it
 * hides both panels and resets the more button's icon.
 */
package app.chat.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.chat.ChatActivity;
import com.dalrilin.meetinstarry.R;

public class BackKeyListener implements View.OnKeyListener {

    public final ChatActivity activity;

    public BackKeyListener(ChatActivity chatActivity) {
        activity=chatActivity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The key action is not checked, so this runs for both key down and key up of the same
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || activity.layout_emo.getVisibility() == View.VISIBLE) {
                if (activity.layout_more.getVisibility() == View.VISIBLE) {
                    activity.layout_emo.setVisibility(View.GONE);
                    activity.layout_more.setVisibility(View.GONE);
                    activity.mChatMoreButton.setBackgroundResource(R.mipmap.chat_more_add_normal);
                }
                // Back is consumed even when the more panel is hidden, so the activity does not
                // handle back while either condition holds.
                return true;
            }
        }
        return false;
    }
}
