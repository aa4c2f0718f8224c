/*
 * Keeps UnderlineSpan's paint setup, then applies a fixed text color and removes the underline.
 */
package com.chat;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

/**
 * @file: BlueLinkSpan
 * @desc: 去下划线和修改字体颜色
 */

public class BlueLinkSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The super call must come first, because it turns the underline on and the lines after it
        // override that.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#728FEE"));//修改字体颜色
        ds.setUnderlineText(false);//去掉下划线
    }
}
