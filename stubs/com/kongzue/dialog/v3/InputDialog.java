// Stand-in for Kongzue Dialog's v3 InputDialog (library not served by any registry); only the members the app calls.
package com.kongzue.dialog.v3;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;

/**
 * Builds its content as one plain EditText carrying the hint, input type and prefilled text, with
 * the cursor moved to the end of that text; Kongzue Dialog's own InputDialog instead inflates its
 * styled layout.
 */
public class InputDialog extends BaseDialog {
    private OnInputDialogButtonClickListener okListener;
    private OnInputDialogButtonClickListener cancelListener;
    private String hintText;
    private String inputText;
    private InputInfo inputInfo;
    private EditText editText;

    private InputDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static InputDialog build(AppCompatActivity activity) {
        return new InputDialog(activity);
    }

    public InputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public InputDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public InputDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        this.inputInfo = inputInfo;
        return this;
    }

    public InputDialog setOkButton(String text, OnInputDialogButtonClickListener listener) {
        this.okText = text;
        this.okListener = listener;
        return this;
    }

    public InputDialog setCancelButton(String text, OnInputDialogButtonClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        return this;
    }

    public InputDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    protected View createContentView() {
        editText = new EditText(activity);
        editText.setHint(hintText);
        if (inputInfo != null) {
            editText.setInputType(inputInfo.getInputType());
        }
        if (inputText != null) {
            editText.setText(inputText);
            editText.setSelection(editText.getText().length());
        }
        return editText;
    }

    @Override
    protected boolean onButton(boolean ok, View button) {
        OnInputDialogButtonClickListener listener = ok ? okListener : cancelListener;
        String text = editText == null ? "" : editText.getText().toString();
        return listener != null && listener.onClick(this, button, text);
    }
}
