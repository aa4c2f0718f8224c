/*
 * Launch screen that checks app integrity before doing anything else. The first signing
 * certificate is hashed and passed to AesUtils.init; a negative result shows an exit dialog, and
 * an Application class not named WXApplication exits at once. When checks pass, a second instance
 * that is not the task root finishes, a "rong" conversation link sets launchMode 3 for
 * MainActivity, and then either the privacy popup is attached (protocolState 0) or a wake-up
 * callback stores its data in WXApplication.lastPageUrl.
 */
package com.alibaba.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import sdk.utils.CommonUtils;

import com.alibaba.weex.extend.view.PrivicyPolicyPopup;
import com.alibaba.weex.util.AesUtils;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.dalrilin.meetinstarry.R;
import com.kongzue.dialog.v3.MessageDialog;

import app.listeners.ExitAppRunnable;
import app.listeners.ExitDialogClickListener;
import com.lxj.xpopup.core.AttachTask;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.core.PopupSoftInputListener;
import com.lxj.xpopup.util.KeyboardUtils;
import com.lxj.xpopup.util.SoftInputLayoutListener;

import java.util.Objects;

public class SplashActivity extends WXBaseActivity {
    public FrameLayout pageFrame;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        String str;
        super.onCreate(bundle);
        boolean verified = false;
        // the signing certificate is checked to detect a repackaged app
        try {
            Context context = CommonUtils.getContext();
            // Flag 64 is PackageManager.GET_SIGNATURES and Base64 flag 2 is NO_WRAP; on any
            // failure the check still runs with an empty string.
            str = CommonUtils.hashSignature(Base64.encodeToString(context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toByteArray(), 2));
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        // The dialog cannot be cancelled, and the app exits after 2000 ms whether or not OK is
        // pressed.
        if (AesUtils.init(this, str) < 0) {
            MessageDialog dialog = MessageDialog.build(this).setTitle("提示").setMessage("检测到应用被二次打包，程序即将退出。").setOkButton("确定", new ExitDialogClickListener(this));
            dialog.setCancelable(false);
            dialog.show();
            new Handler().postDelayed(new ExitAppRunnable(this), 2000L);
        } else if (!"WXApplication".equals(getApplication().getClass().getSimpleName())) {
            System.exit(0);
        } else {
            verified = true;
        }
        if (!verified) {
            return;
        }
        Intent intent = getIntent();
        // A relaunch into an existing task only finishes this screen instead of starting the flow
        // again.
        if (!isTaskRoot()) {
            intent.getAction();
            finish();
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            String path = data.getPath();
            // Only paths starting with "/conversation", which also covers "/conversationlist",
            // change launchMode.
            if (scheme != null && scheme.equals("rong") && path != null) {
                if (!path.startsWith("/conversationlist") && !path.startsWith("/conversation")) {
                    path.startsWith("/push_message");
                } else {
                    WXApplication.instance.launchMode = 3;
                }
            }
        }
        setContentView(R.layout.activity_splash);
        // The popup stays until handled: outside touches and back are both set not to dismiss it.
        if (WXApplication.instance.protocolState == 0) {
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
            popupInfo.isDismissOnBackPressed = Boolean.FALSE;
            PrivicyPolicyPopup privicyPolicyPopup = new PrivicyPolicyPopup(this);
            Objects.requireNonNull(popupInfo);
            privicyPolicyPopup.popupInfo = popupInfo;
            // Attaches only when the popup has no parent, so it is not added twice.
            if (privicyPolicyPopup.getParent() == null) {
                Activity activity = (Activity) privicyPolicyPopup.getContext();
                privicyPolicyPopup.popupInfo.decorView = (ViewGroup) activity.getWindow().getDecorView();
                PopupSoftInputListener inputListener = new PopupSoftInputListener(privicyPolicyPopup);
                if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
                FrameLayout contentLayout = activity.findViewById(android.R.id.content);
                // Records the current hidden decor height as the baseline for later keyboard
                // checks.
                KeyboardUtils.sDecorViewInvisibleHeightPre = KeyboardUtils.getDecorViewInvisibleHeight(activity);
                KeyboardUtils.listenerMap.put(privicyPolicyPopup, inputListener);
                SoftInputLayoutListener globalLayoutListener = new SoftInputLayoutListener(activity);
                contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                // Posted so the attach runs after the decor view's pending layout.
                privicyPolicyPopup.popupInfo.decorView.post(new AttachTask(privicyPolicyPopup));
            }
        } else {
            OpenInstall.getWakeUp(getIntent(), new AppWakeUpAdapter() {
                @Override
                public void onWakeUp(AppData appData) {
                    WXApplication.lastPageUrl = appData.getData();
                }
            });
        }
    }
}
