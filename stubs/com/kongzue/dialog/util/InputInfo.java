// Stand-in for Kongzue Dialog's InputInfo (library not served by any registry); only the member the app calls.
package com.kongzue.dialog.util;

import android.text.InputType;

public class InputInfo {
    private int inputType = InputType.TYPE_CLASS_TEXT;

    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public int getInputType() {
        return inputType;
    }
}
