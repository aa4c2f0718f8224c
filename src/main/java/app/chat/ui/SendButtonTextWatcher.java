/*
 * Text watcher on the chat input that ties the send button to whether the text is empty. Text
 * shows and enables the button; an empty field hides and disables it.
 */
package app.chat.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.chat.ChatActivity;

public class SendButtonTextWatcher implements TextWatcher {

    public final ChatActivity activity;

    public SendButtonTextWatcher(ChatActivity chatActivity) {
        activity=chatActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty is true for null or zero length, so clearing the field hides the
        // button.
        if (!TextUtils.isEmpty(s)) {
            //文字框有字
            activity.mChatSendBtn.setVisibility(View.VISIBLE);

        } else {
            //文字框为空
            activity.mChatSendBtn.setVisibility(View.GONE);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enablement is set after each change, separately from visibility, and follows the same
        // emptiness test.
        if (s.length() > 0) {
            activity.mChatSendBtn.setEnabled(true);
        } else {
            activity.mChatSendBtn.setEnabled(false);
        }
    }
}
