/*
 * Opens a confirmation dialog when a failed sent text is tapped, holding the holder, the text and
 * the relationType captured at bind time; confirming hands them to ResendConfirmListener.
 */
package com.chat;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

// 重发的监听者，包含内容和子类型以及holder一起
public class ResendClickListener implements View.OnClickListener {
    public final ChatSendViewHolder holder;
    public final String content;
    public final int subType;

    public ResendClickListener(ChatSendViewHolder holder, String content, int subType) {
        this.holder = holder;
        this.content = content;
        this.subType = subType;
    }

    @Override
    public void onClick(View v) {
        // The holder's context must be an AppCompatActivity for the dialog to be built. The cancel
        // button's callback returns false and posts nothing.
        MessageDialog resendDialog = MessageDialog.build((AppCompatActivity)holder.context)
                .setTitle("消息重发")
                .setMessage("\n确定重发？")
                .setOkButton("确定", new ResendConfirmListener(this));
        resendDialog.setCancelButton("取消", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
        resendDialog.show();
    }
}
