/*
 * Shows a centered consent popup for the user agreement and privacy policy, filling its text view
 * and wiring four buttons in onCreate. Rejecting shows a toast and ends the process two seconds
 * later. Accepting stores the choice, sets the application's protocolState to 2, calls initSdks
 * and dismisses the popup. The two link buttons open WebActivity with a document URL and a title.
 */
package com.alibaba.weex.extend.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.weex.WXApplication;
import com.alibaba.weex.WebActivity;
import com.dalrilin.meetinstarry.R;
import com.lxj.xpopup.core.CenterPopupView;

import sdk.utils.CommonUtils;

import com.lxj.xpopup.animator.PopupAnimator;

import androidx.annotation.NonNull;

public class PrivicyPolicyPopup extends CenterPopupView {


    public PrivicyPolicyPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * This override and the animator and max-width ones pass straight through to the base popup;
     * only the width and height overrides change anything.
     */
    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    public int getImplLayoutId() {
        // The layout must contain the tips, reject, accept, userProtocol and userPrivicy ids
        // looked up in onCreate. If one is missing, findViewById returns null and setting its
        // listener throws.
        return R.layout.privicy_policy_popup;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public void onCreate() {
        TextView tips = findViewById(R.id.tips);
        String text = "亲爱的星空之遇用户，感谢你的信任并使用星空之遇APP。\n" +
                "\n" +
                "为了更好的保护你的权益以及履行监管要求，请确保你已满18岁，充分阅读并理解《用户协议》和《隐私政策》，并特向你说明如下：\n" +
                "1.为向你提供更优质的服务，我们会收集、使用必要的信息，并会采取业界先进的安全措施保护你的信息安全；\n" +
                "2.基于你的明示授权，我们可能会获取设备号信息等信息（以保障你的账号与交易安全），且你有权拒绝或取消授权；\n" +
                "3.未经你同意，我们不会从第三方获取、共享或向其提供你的信息；\n" +
                "4.你可以查询、更正、删除你的个人信息，我们也提供账户注销的渠道。\n" +
                "\n" +
                "请你仔细阅读并充分理解相关条款，如你点击“同意”，即表示你已仔细阅读并同意本《用户协议》及《隐私政策》全部条款，星空之遇将尽全力保障你的合法权益并继续为你提供优质的产品和服务。如你点击“不同意”，将可能导致你无法继续使用我们的产品和服务。";

        tips.setText(text);
        findViewById(R.id.reject).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showToast(getContext(), "请同意《用户协议》和《隐私政策》后我们才能继续为您提供服务", 2);
                // The Handler binds to the Looper of the click's thread, the main thread. The exit
                // fires after 2000 ms, giving the toast time to show before the process ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 2000);
            }
        });
        findViewById(R.id.accept).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag and protocolState 2 are both set before initSdks runs, so code
                // reading them during initialization already sees the accepted state.
                CommonUtils.putString("agreeProtocol", "accept");
                WXApplication.instance.protocolState = 2;
                WXApplication.instance.initSdks();
                dismiss();
            }
        });
        findViewById(R.id.userProtocol).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an explicit Intent to WebActivity carrying "url" and "title" extras,
                // started from the popup's own context.
                Intent intent = new Intent();
                intent.putExtra("url", "https://resources.example/document/eula.html");
                intent.putExtra("title", "用户协议");
                intent.setClass(getContext(), WebActivity.class);
//启动跳转
                getContext().startActivity(intent);
            }
        });
        findViewById(R.id.userPrivicy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the agreement link, but with the privacy document and its title.
                Intent intent = new Intent();
                intent.putExtra("url", "https://resources.example/document/privacy.html");
                intent.putExtra("title", "隐私协议");
                intent.setClass(getContext(), WebActivity.class);
//启动跳转
                getContext().startActivity(intent);
            }
        });

    }
}
