// Stand-in for the ShanYan one-key-login page (sign-in SDK, not served): shows the session's UI config; its login button answers a failure (no operator network).
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth.sdk.session.AuthSession;
import app.auth.sdk.support.AuthUIConfig;
import app.auth.sdk.view.CustomViewConfig;

import java.lang.ref.WeakReference;

public class ShanYanOneKeyActivity extends Activity {
    /** The open auth page, if any; set while this activity is alive. */
    public static WeakReference<ShanYanOneKeyActivity> a_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_4 = new WeakReference<>(this);
        AuthSession session = AuthSession.getInstance();
        AuthUIConfig config = session.uiConfig;
        FrameLayout page = new FrameLayout(this);
        setContentView(page);
        if (config == null) {
            return;
        }
        page.setBackground(config.backgroundDrawable);
        for (CustomViewConfig custom : config.customViews) {
            page.addView(custom.view);
        }
        // The SDK's own part: login button, then the consent checkbox with the agreement text.
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setPadding(0, dp(config.loginBtnTop), 0, 0);
        Button loginButton = new Button(this);
        loginButton.setBackground(config.loginBtnBackground);
        loginButton.setText(config.loginBtnText);
        loginButton.setTextColor(config.loginBtnColor);
        loginButton.setTextSize(config.loginBtnTextSize);
        // No phone number can be fetched here: the login answers a failure, and the app's
        // AuthCallback declares no method to hear it.
        loginButton.setOnClickListener(v -> session.authResult = "one-key login failed: no operator network");
        container.addView(loginButton, new LinearLayout.LayoutParams(dp(config.loginBtnWidth), dp(config.loginBtnHeight)));
        LinearLayout consent = new LinearLayout(this);
        CheckBox checkBox = new CheckBox(this);
        StateListDrawable box = new StateListDrawable();
        box.addState(new int[]{android.R.attr.state_checked}, config.checkBoxCheckedDrawable);
        box.addState(new int[0], config.checkBoxUncheckedDrawable);
        checkBox.setButtonDrawable(box);
        checkBox.setChecked(config.checkBoxChecked);
        consent.addView(checkBox);
        TextView agreements = new TextView(this);
        agreements.setTextColor(config.privacyTextColor);
        agreements.setTextSize(config.privacyTextSize);
        agreements.setText(config.privacyPrefix + agreement(config.eulaName) + config.privacySeparator
                + agreement(config.privacyName) + config.privacyExtra1 + config.privacyExtra2);
        consent.addView(agreements);
        container.addView(consent);
        page.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (config.overlayEnabled && config.customView != null) {
            page.addView(config.customView);
        }
        session.loginButton = loginButton;
        session.privacyCheckBox = checkBox;
        session.authContainer = container;
    }

    private static String agreement(String name) {
        return TextUtils.isEmpty(name) ? "" : "《" + name + "》";
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        WeakReference<ShanYanOneKeyActivity> ref = a_4;
        if (ref != null && ref.get() == this) {
            a_4 = null;
        }
        super.onDestroy();
    }
}
