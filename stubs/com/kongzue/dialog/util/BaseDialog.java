// Stand-in for Kongzue Dialog's BaseDialog (library not served by any registry); shows a platform AlertDialog with title, message and OK/cancel buttons.
package com.kongzue.dialog.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialog {
    protected final AppCompatActivity activity;
    protected String title;
    protected String message;
    protected String okText;
    protected String cancelText;
    protected boolean cancelable = true;
    protected AlertDialog dialog;

    protected BaseDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Custom content between message and buttons, or null. */
    protected View createContentView() {
        return null;
    }

    /** Runs the OK (positive) or cancel (negative) listener; true keeps the dialog open. */
    protected abstract boolean onButton(boolean ok, View button);

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        View contentView = createContentView();
        if (contentView != null) {
            builder.setView(contentView);
        }
        if (okText != null) {
            builder.setPositiveButton(okText, null);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        dialog = builder.create();
        dialog.show();
        bind(DialogInterface.BUTTON_POSITIVE, true);
        bind(DialogInterface.BUTTON_NEGATIVE, false);
    }

    private void bind(int which, final boolean ok) {
        View button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onButton(ok, v)) {
                    doDismiss();
                }
            }
        });
    }

    public void doDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
