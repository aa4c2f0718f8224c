/*
 * Turns the resend dialog's confirm tap into a message on the holder's handler, with what 103, the
 * captured text in obj and the relationType in arg1.
 */
package com.chat;

import android.os.Message;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

// 重发弹框的确定按钮监听者
public class ResendConfirmListener implements OnDialogButtonClickListener {
    public final ResendClickListener resendClickListener;

    public ResendConfirmListener(ResendClickListener listener) {
        this.resendClickListener = listener;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        Message newMessage = new Message();
        newMessage.what = 103;
        newMessage.obj = this.resendClickListener.content;
        newMessage.arg1 = this.resendClickListener.subType;
        // sendMessage queues the message on the handler's looper, so the resend is handled there
        // rather than inside this dialog callback.
        this.resendClickListener.holder.handler.sendMessage(newMessage);
        return false;
    }
}
