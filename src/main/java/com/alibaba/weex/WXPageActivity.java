/*
 * Hosts a Weex page in an Android activity and picks the window mode, action bar, background
 * colour and back-key handling by matching substrings of the intent data URI's path. onCreate
 * inflates the layout, sets up the one-key login screen for the login page (a privacy dialog
 * guards its buttons), then creates a WXSDKInstance, loads the bundle from assets and renders it;
 * onViewCreated attaches the rendered view to the container. Lifecycle and result callbacks are
 * passed on to the instance, and pause and resume also fire viewDisappear and viewWillAppear
 * events to the page. The chat page stores itself in a static field of WXApplication and keeps the
 * screen on, and release() undoes that exactly once.
 */
package com.alibaba.weex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import sdk.utils.CommonUtils;

import com.bean.OperatorInfo;
import com.dalrilin.meetinstarry.R;

import app.listeners.PageBackClickListener;
import app.listeners.PageCallbackClickListener;
import app.listeners.PageHandlerClickListener;
import com.bumptech.glide.Glide;
import app.auth.AuthState;
import app.auth.OperatorAuthManager;
import app.auth.sdk.core.AuthResultHandler;
import app.auth.sdk.session.AuthSession;
import app.auth.sdk.listener.AuthCallback;
import app.auth.sdk.listener.AuthErrorListener;
import app.auth.sdk.listener.AuthListener;
import app.auth.sdk.support.AuthRequester;
import app.auth.sdk.support.AuthUIConfig;
import app.auth.sdk.util.StateUtils;
import app.auth.sdk.util.UrlValidator;
import app.auth.sdk.view.CustomViewConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.RenderContainer;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXRenderStrategy;
import org.apache.weex.utils.WXFileUtils;
import org.apache.weex.utils.WXLogUtils;

/**
 * Container activity that renders a Weex page given by the intent's data URI.
 */
public class WXPageActivity extends WXBaseActivity implements IWXRenderListener {
    /**
     * Static, so all instances share it; onCreate sets it back to false each time the login page
     * is built.
     */
    public static boolean loginFlowActive = false;
    public LinearLayout leftButton;
    public ImageView rightImageButton;
    public JSCallback leftBarCallback;
    public ImageView leftIcon;
    public TextView titleView;
    public RelativeLayout centerArea;
    public LinearLayout centerLeftArea;
    public LinearLayout centerLeftTips;
    public LinearLayout centerLeftLine;
    public TextView centerLeftText;
    public LinearLayout centerMiddleArea;
    public LinearLayout centerMiddleTips;
    public LinearLayout centerMiddleLine;
    public TextView centerMiddleText;
    public LinearLayout centerRightArea;
    public LinearLayout centerRightTips;
    public LinearLayout centerRightLine;
    public TextView centerRightText;
    public TextView rightText;
    public ImageView rightIcon;
    public LinearLayout rightImageArea;
    public LinearLayout rightButton;
    public RelativeLayout actionBar;
    public ViewGroup container;
    public WXSDKInstance wxInstance;
    public Uri pageUri;
    /**
     * Raw map handed to render as its options; onCreate puts the page URI into it under bundleUrl.
     */
    public HashMap renderParams = new HashMap();
    /**
     * Read only by updateRightAction: 1 shows the right icon, 2 shows the right text, and other
     * values leave both as they are.
     */
    public int titleMode = 0;
    public JSCallback rightBarCallback = null;
    public JSCallback centerLeftCallback = null;
    public JSCallback centerMiddleCallback = null;
    public JSCallback centerRightCallback = null;
    /**
     * Records which button opened the privacy dialog so its confirm button can carry on with that
     * login: 1 fires wxLogin, 2 fires phoneLogin, 3 presses the SDK's login button. Cancel sets it
     * back to 0, which makes confirm only close the dialog.
     */
    public int pendingLoginType = 0;
    /**
     * Set from the intent extra hideNavi; when true the action bar is hidden whatever the page.
     */
    public boolean hideNavBar = false;
    /**
     * Guard for release(). It is never reset, so each activity instance cleans up at most once.
     */
    public boolean released = false;

    // Runs only once; drops the keep-screen-on state if this page holds it.
    public final void release() {
        // release() is called from onPause when finishing and again from onDestroy; this early
        // return makes the second call do nothing.
        if (released) {
            return;
        }
        released = true;
        container = null;
        // Only the chat page stores itself here. Any other page finds a different value or null
        // and leaves both the static field and the window flag untouched.
        if (WXApplication.currentPageActivity == this) {
            WXApplication.currentPageActivity = null;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        CommonUtils.clearCache();
    }

    /**
     * With hide true both right views are hidden. Otherwise titleMode picks one of them, and any
     * titleMode other than 1 or 2 changes nothing.
     */
    public void updateRightAction(boolean hide) {
        if (hide) {
            rightIcon.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        } else if (titleMode == 1) {
            rightIcon.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        } else if (titleMode == 2) {
            rightIcon.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    // These pages swallow the back key.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's non-down events (the key-up) are consumed for the listed pages. The
        // down event still goes to super, but Activity runs its back handling on key-up, so
        // onBackPressed never fires for them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
            if (this.pageUri != null && (this.pageUri.getPath().contains("linkVoice.js") || this.pageUri.getPath().contains("editProfile.js") || this.pageUri.getPath().contains("androidLogin.js") || this.pageUri.getPath().contains("logoffFinish.js") || this.pageUri.getPath().contains("changePhoneDone.js") || this.pageUri.getPath().contains("registerProfile.js"))) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Index 0 highlights the left tab, 1 the middle, and any other value (2, negative or larger)
     * the right. The chosen tab gets colorDefault and a visible underline; the other two turn
     * white with their lines INVISIBLE, so the tab widths stay fixed.
     */
    public void selectTab(int index) {
        if (index == 0) {
            this.centerLeftText.setTextColor(getResources().getColor(R.color.colorDefault));
            this.centerMiddleText.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            this.centerRightText.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            this.centerLeftLine.setVisibility(View.VISIBLE);
            this.centerMiddleLine.setVisibility(View.INVISIBLE);
            this.centerRightLine.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            this.centerLeftText.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            this.centerMiddleText.setTextColor(getResources().getColor(R.color.colorDefault));
            this.centerRightText.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            this.centerLeftLine.setVisibility(View.INVISIBLE);
            this.centerMiddleLine.setVisibility(View.VISIBLE);
            this.centerRightLine.setVisibility(View.INVISIBLE);
        } else {
            this.centerLeftText.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            this.centerMiddleText.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            this.centerRightText.setTextColor(getResources().getColor(R.color.colorDefault));
            this.centerLeftLine.setVisibility(View.INVISIBLE);
            this.centerMiddleLine.setVisibility(View.INVISIBLE);
            this.centerRightLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Weex instance sees every result before the close-chain check below.
        super.onActivityResult(requestCode, resultCode, data);
        if (wxInstance != null) {
            wxInstance.onActivityResult(requestCode, resultCode, data);
        }

        // Result code 100 closes the chain: a page that gets 100 sets 100 as its own result and
        // finishes. If page A started B and B started C, C finishing with 100 closes B, and B's
        // 100 closes A.
        if (resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The Weex instance gets the first chance to handle back; the activity closes only if
        // there is no instance or it declines.
        if (wxInstance == null || !wxInstance.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored from saved state the method stops here, so no content view is set, no
        // instance is created and pageUri stays null.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        // Any value other than 1, including a missing extra (default 0), keeps the action bar
        // rules below.
        if (intent.getIntExtra("hideNavi", 0) == 1) {
            this.hideNavBar = true;
        }
        this.pageUri = intent.getData();

        // Without a data URI nothing is inflated or rendered; the later null checks on pageUri in
        // other callbacks rely on this.
        if (this.pageUri == null) {
            return;
        }
        String path = this.pageUri.getPath();
        // Pages with text input at the bottom resize the window for the keyboard; all others pan
        // it instead.
        if (path.contains("chatBar.js") || path.contains("planetMessageComment.js") || path.contains("coupleMessageBoard.js")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(R.layout.activity_wxpage);
        if (path.contains("chatBar.js")) {
            // Registering here is what lets release() clear the keep-screen-on flag for this page
            // only.
            WXApplication.currentPageActivity = this;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // These pages draw behind a transparent status bar; the translucent flag is cleared first
        // because it would override the explicit status bar colour.
        if (path.contains("userPage.js") || path.contains("coupleHouse.js") || path.contains("chatBar.js")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Login page: set up the one-key login screen with its own background and privacy dialog.
        if (path.contains("androidLogin.js")) {
            // The saved last login type marks the button used last time: 1 swaps the SDK login
            // button background, 2 the other-phone image, 3 shows the wx "last" badge.
            int loginType = CommonUtils.getInt("lastLoginType", 0);
            WXApplication application = WXApplication.instance;
            FrameLayout rootView = (FrameLayout) LayoutInflater.from(application).inflate(R.layout.shanyan_login_bkg, null);
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootParams.setMargins(0, 0, 0, 0);
            rootView.setLayoutParams(rootParams);
            ImageView wxLoginButton = rootView.findViewById(R.id.login_wx);
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int heightPixels = outMetrics.heightPixels;
            // Converts the screen height to dp, rounded. For example 1920 px at density 3.0 gives
            // 640.5, cast to 640, which is below 650 and so takes the 80 dp bottom margin below.
            int heightDp = (int) ((heightPixels / getResources().getDisplayMetrics().density) + 0.5f);
            int widthDp = CommonUtils.getScreenWidth(this);
            LinearLayout.LayoutParams wxParams = (LinearLayout.LayoutParams) wxLoginButton.getLayoutParams();
            if (heightDp < 650) {
                wxParams.setMargins(0, 0, 0, CommonUtils.dpToPx(this, 80.0f));
                wxLoginButton.setLayoutParams(wxParams);
            } else {
                wxParams.setMargins(0, 0, 0, CommonUtils.dpToPx(this, 120.0f));
                wxLoginButton.setLayoutParams(wxParams);
            }
            OperatorInfo operatorInfo = new OperatorInfo();
            // If the operator info is null or parsing throws, the empty OperatorInfo created above
            // is kept, and the protocol name and URL keep its field defaults.
            try {
                String json = OperatorAuthManager.getInstance().getOperatorInfo(getApplicationContext());
                if (json != null) {
                    operatorInfo = CommonUtils.fromJson(json, OperatorInfo.class);
                }
            } catch (Exception e) {
            }
            String protocolName = operatorInfo.protocolName;
            String protocolUrl = operatorInfo.protocolUrl;
            RelativeLayout privacyDialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.shanyan_dialog_privacy_land, null);
            privacyDialog.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Cancel only hides the dialog and clears the pending action; the privacy checkbox
            // stays unchecked.
            privacyDialog.findViewById(R.id.empower_cencel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    privacyDialog.setVisibility(View.GONE);
                    pendingLoginType = 0;
                }
            });
            privacyDialog.findViewById(R.id.empower_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // requireNonNull throws a NullPointerException if no manager or session
                    // exists; the checked value itself is not used.
                    Objects.requireNonNull(OperatorAuthManager.getInstance());
                    AuthSession session = AuthSession.getInstance();
                    Objects.requireNonNull(session);
                    CheckBox checkBox = session.privacyCheckBox;
                    // Ticking the SDK's own checkbox records consent in the SDK screen before the
                    // pending login continues.
                    if (checkBox != null) {
                        checkBox.setChecked(true);
                    }
                    privacyDialog.setVisibility(View.GONE);
                    // Continues the login whose button opened the dialog; 0 means nothing is
                    // pending and the dialog just closes.
                    if (pendingLoginType == 1) {
                        wxInstance.fireGlobalEventCallback("wxLogin", null);
                    } else if (pendingLoginType == 2) {
                        wxInstance.fireGlobalEventCallback("phoneLogin", null);
                    } else if (pendingLoginType == 3) {
                        Objects.requireNonNull(OperatorAuthManager.getInstance());
                        AuthSession loginSession = AuthSession.getInstance();
                        Objects.requireNonNull(loginSession);
                        try {
                            // Press the SDK's login button only once the agreement box is visible and checked.
                            if (loginSession.loginButton != null) {
                                CheckBox agreeBox = loginSession.privacyCheckBox;
                                if (agreeBox != null && agreeBox.isChecked() && loginSession.privacyCheckBox.getVisibility() == View.VISIBLE) {
                                    loginSession.loginButton.performClick();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            TextView linksView = privacyDialog.findViewById(R.id.privacy_tip);
            // Span offsets below are character indices in this string: 0–6 is the lead-in phrase,
            // 7–14 the first bracketed title and 15 the separator, 16–21 the second title and 22
            // the conjunction, and 23 to the end the operator title with its brackets.
            String protocolRaw = "我已阅读并同意《用户服务协议》、《隐私政策》和《" + protocolName + "》";
            SpannableStringBuilder linksBuilder = new SpannableStringBuilder(protocolRaw);
            ClickableSpan userPopupSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent linkIntent = new Intent();
                    linkIntent.putExtra("url", "https://resource.example/document/eula.html");
                    linkIntent.putExtra("title", "用户协议");
                    linkIntent.setClass(WXPageActivity.this, WebActivity.class);
                    startActivity(linkIntent);
                }
            };
            ClickableSpan privacyPopupSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent linkIntent = new Intent();
                    linkIntent.putExtra("url", "https://resource.example/document/privacy.html");
                    linkIntent.putExtra("title", "隐私协议");
                    linkIntent.setClass(WXPageActivity.this, WebActivity.class);
                    startActivity(linkIntent);
                }
            };
            ClickableSpan operatorPopupSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent linkIntent = new Intent();
                    // URL and title are the values read from the operator info when the page was
                    // created, not at click time.
                    linkIntent.putExtra("url", protocolUrl);
                    linkIntent.putExtra("title", protocolName);
                    linkIntent.setClass(WXPageActivity.this, WebActivity.class);
                    startActivity(linkIntent);
                }
            };
            // The ranges cover the three titled agreements in the tip text.
            linksBuilder.setSpan(userPopupSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linksBuilder.setSpan(privacyPopupSpan, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linksBuilder.setSpan(operatorPopupSpan, 23, protocolRaw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linksBuilder.setSpan(new NoUnderlineSpan(), 7, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            linksBuilder.setSpan(new NoUnderlineSpan(), 16, 22, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            linksBuilder.setSpan(new NoUnderlineSpan(), 23, protocolRaw.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            linksBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EA4359")), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linksBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EA4359")), 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linksBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EA4359")), 23, protocolRaw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linksView.setMovementMethod(LinkMovementMethod.getInstance());
            linksView.setText(linksBuilder);
            // A fully transparent highlight keeps a tapped link from being tinted.
            linksView.setHighlightColor(Color.parseColor("#00ffffff"));
            wxLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored flag is read at click time. "0" means consent is not yet given,
                    // so the dialog opens and remembers this button; any other value fires the
                    // login event directly.
                    if (CommonUtils.getString("privacyState", "0").equals("0")) {
                        pendingLoginType = 1;
                        privacyDialog.setVisibility(View.VISIBLE);
                        return;
                    }
                    wxInstance.fireGlobalEventCallback("wxLogin", null);
                }
            });
            ImageView otherPhoneView = rootView.findViewById(R.id.other_phone_login);
            // loginType 2 loads the variant image that marks phone login as last used.
            if (loginType == 2) {
                Glide.with(application).load(R.mipmap.other_phone_login_btn_last).into(otherPhoneView);
            } else {
                Glide.with(application).load(R.mipmap.other_phone_login_btn).into(otherPhoneView);
            }
            otherPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.getString("privacyState", "0").equals("0")) {
                        pendingLoginType = 2;
                        privacyDialog.setVisibility(View.VISIBLE);
                        return;
                    }
                    wxInstance.fireGlobalEventCallback("phoneLogin", null);
                }
            });
            TextView moreView = rootView.findViewById(R.id.more_txt);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wxInstance.fireGlobalEventCallback("kefu", null);
                }
            });
            LinearLayout wxLastView = rootView.findViewById(R.id.login_wx_last);
            // The wx "last" badge shows only when the last login type was 3.
            if (loginType == 3) {
                wxLastView.setVisibility(View.VISIBLE);
            } else {
                wxLastView.setVisibility(View.GONE);
            }
            // Reset on every creation of the login page, so the two buttons above go through the
            // dialog unless something stores another value before they are clicked.
            CommonUtils.putString("privacyState", "0");
            AuthUIConfig.Builder configBuilder = new AuthUIConfig.Builder();
            // The privacy dialog is given to the SDK as its custom view, and the inflated
            // background with the other buttons is added as an extra custom view further down.
            configBuilder.customView = privacyDialog;
            configBuilder.overlayEnabled = true;
            configBuilder.backgroundDrawable = application.getResources().getDrawable(R.color.black);
            configBuilder.hideStatusBar = false;
            configBuilder.enterAnimation = "slide_in.xml";
            configBuilder.exitAnimation = "slide_out.xml";
            configBuilder.navHidden = true;
            configBuilder.fullScreen = true;
            configBuilder.lightStatusBar = true;
            configBuilder.statusBarColor = Color.BLACK;
            configBuilder.logoDrawable = application.getResources().getDrawable(R.drawable.main_icon);
            configBuilder.logoWidth = 102;
            configBuilder.logoHeight = 102;
            configBuilder.logoGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            configBuilder.titleColor = Color.WHITE;
            configBuilder.titleSize = 24;
            configBuilder.logoHidden = true;
            configBuilder.logoTop = 240;
            configBuilder.loginBtnColor = Color.rgb(255, 255, 255);
            configBuilder.loginBtnTextSize = 12;
            configBuilder.loginBtnTop = 277;
            // Only loginType 1 gets the "last used" background on the SDK's own login button.
            if (loginType == 1) {
                configBuilder.loginBtnBackground = application.getResources().getDrawable(R.mipmap.phone_login_btn_last);
            } else {
                configBuilder.loginBtnBackground = application.getResources().getDrawable(R.mipmap.phone_login_btn);
            }
            configBuilder.loginBtnText = "";
            configBuilder.numberTop = 315;
            configBuilder.loginBtnHeight = 52;
            // Button width is the value from getScreenWidth minus 96; for example 360 gives 264.
            configBuilder.loginBtnWidth = widthDp - 96;
            configBuilder.checkBoxChecked = false;
            configBuilder.checkBoxUncheckedDrawable = application.getResources().getDrawable(R.drawable.icon_agree_no);
            configBuilder.checkBoxCheckedDrawable = application.getResources().getDrawable(R.drawable.icon_agree);
            // Each agreement name and URL pair is set only if both pass UrlValidator; otherwise
            // both become empty strings.
            if (UrlValidator.isValid("用户协议") && UrlValidator.isValid("https://resource.example/document/eula.html")) {
                configBuilder.eulaName = "用户协议";
                configBuilder.eulaUrl = "https://resource.example/document/eula.html";
            } else {
                configBuilder.eulaUrl = "";
                configBuilder.eulaName = "";
            }
            if (UrlValidator.isValid("隐私协议") && UrlValidator.isValid("https://resource.example/document/privacy.html")) {
                configBuilder.privacyName = "隐私协议";
                configBuilder.privacyUrl = "https://resource.example/document/privacy.html";
            } else {
                configBuilder.privacyUrl = "";
                configBuilder.privacyName = "";
            }
            configBuilder.privacyPrefix = "同意";
            configBuilder.privacySeparator = "、";
            configBuilder.privacyConjunction = "和";
            configBuilder.privacyExtra1 = "";
            configBuilder.privacyExtra2 = "";
            configBuilder.privacyTextSize = 20;
            int privacyTextColor = Color.rgb(143, 143, 147);
            int privacyLinkColor = Color.rgb(234, 67, 89);
            configBuilder.privacyTextColor = privacyTextColor;
            configBuilder.privacyLinkColor = privacyLinkColor;
            configBuilder.privacyUnderline = false;
            configBuilder.dialogMode = true;
            // Creates the list only when the builder has none, so any views already in it are kept
            // and the background view is appended.
            if (configBuilder.customViews == null) {
                configBuilder.customViews = new ArrayList();
            }
            CustomViewConfig customViewConfig = new CustomViewConfig();
            customViewConfig.fullWidth = false;
            customViewConfig.topAnchor = false;
            // rootView holds the wx login, other-phone and more buttons, so they appear inside the
            // SDK's login screen.
            customViewConfig.view = rootView;
            customViewConfig.clickListener = null;
            configBuilder.customViews.add(customViewConfig);
            AuthUIConfig uiConfig = configBuilder.build();
            Objects.requireNonNull(OperatorAuthManager.getInstance());
            uiConfig.toString();
            // Clearing both orientation configs leaves uiConfig as the only layout the session
            // holds.
            AuthSession configSession = AuthSession.getInstance();
            configSession.landscapeConfig = null;
            configSession.portraitConfig = null;
            configSession.uiConfig = uiConfig;
            loginFlowActive = false;
            // Both pieces of shared login state are reset each time the login page is created.
            WXApplication.instance.lastMessage = "";
            OperatorAuthManager initManager = OperatorAuthManager.getInstance();
            AuthListener authListener = new AuthListener() {
            };
            AuthErrorListener authErrorListener = new AuthErrorListener() {
            };
            Objects.requireNonNull(initManager);
            AuthSession initSession = AuthSession.getInstance();
            Objects.requireNonNull(initSession);
            try {
                // started is cleared and both listeners attached before the prefetch, so callbacks
                // from it reach the new listeners.
                initSession.started = false;
                initSession.authListener = authListener;
                initSession.authErrorListener = authErrorListener;
                // Prefetch runs only when StateUtils reports state 3 in the session's initState;
                // exceptions are printed and setup continues.
                if (StateUtils.hasState(3, initSession.initState)) {
                    AuthRequester.getInstance().prefetch();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            OperatorAuthManager callbackManager = OperatorAuthManager.getInstance();
            AuthCallback authCallback = new AuthCallback() {
            };
            Objects.requireNonNull(callbackManager);
            AuthSession callbackSession = AuthSession.getInstance();
            Objects.requireNonNull(callbackSession);
            try {
                callbackSession.authCallback = authCallback;
                // The handler is stored in a static field of AuthState and bound to this callback
                // session.
                AuthState.resultHandler = new AuthResultHandler(callbackSession);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.leftIcon = findViewById(R.id.iv_actionbar_left);
        // editProfile shows a close icon in place of the back arrow.
        if (path.contains("editProfile.js")) {
            this.leftIcon.setImageResource(R.drawable.nav_icon_close);
        } else {
            this.leftIcon.setImageResource(R.drawable.nav_icon_return);
        }
        this.leftButton = findViewById(R.id.ll_actionbar_left);
        // All three click listeners get this activity and can reach its fields such as wxInstance
        // and the bar callbacks.
        this.leftButton.setOnClickListener(new PageBackClickListener(this));
        this.centerArea = findViewById(R.id.ll_action_center_area);
        this.titleView = findViewById(R.id.tv_actionbar_title);
        this.centerLeftArea = findViewById(R.id.ll_actionbar_center_left);
        this.centerLeftTips = findViewById(R.id.ll_actionbar_center_left_tips);
        // The three tab badges start invisible, not gone, so they keep their space.
        this.centerLeftTips.setVisibility(View.INVISIBLE);
        this.centerLeftLine = findViewById(R.id.ll_actionbar_center_left_line);
        this.centerLeftText = findViewById(R.id.tv_actionbar_center_left);
        this.centerMiddleArea = findViewById(R.id.ll_actionbar_center_middle);
        this.centerMiddleTips = findViewById(R.id.ll_actionbar_center_middle_tips);
        this.centerMiddleTips.setVisibility(View.INVISIBLE);
        this.centerMiddleLine = findViewById(R.id.ll_actionbar_center_middle_line);
        this.centerMiddleText = findViewById(R.id.tv_actionbar_center_middle);
        this.centerRightArea = findViewById(R.id.ll_actionbar_center_right);
        this.centerRightTips = findViewById(R.id.ll_actionbar_center_right_tips);
        this.centerRightTips.setVisibility(View.INVISIBLE);
        this.centerRightLine = findViewById(R.id.ll_actionbar_center_right_line);
        this.centerRightText = findViewById(R.id.tv_actionbar_center_right);
        this.rightText = findViewById(R.id.tv_actionbar_right);
        this.rightIcon = findViewById(R.id.iv_actionbar_right);
        this.rightButton = findViewById(R.id.ll_actionbar_right);
        this.rightButton.setOnClickListener(new PageCallbackClickListener(this));
        this.rightImageArea = findViewById(R.id.ll_actionbar_right_image_btn);
        this.rightImageButton = findViewById(R.id.iv_actionbar_right_image);
        this.rightImageButton.setOnClickListener(new PageHandlerClickListener(this));
        this.actionBar = findViewById(R.id.actionbar);
        this.actionBar.setBackgroundColor(Color.rgb(22, 24, 35));
        // Pages that draw their own header hide the native action bar.
        boolean disableBar = false;
        // An explicit hideNavi request hides the bar for any page; otherwise only pages in this
        // list hide it.
        if (!this.hideNavBar) {
            if (this.pageUri != null) {
                if (path.contains("chatBar.js") || path.contains("userPage.js") || path.contains("linkVoice.js") || path.contains("starry.js") || path.contains("androidLogin.js") || path.contains("phoneLogin.js") || path.contains("codeLogin.js") || path.contains("search.js") || path.contains("registerProfile.js") || path.contains("redPacketDetail.js") || path.contains("proposal.js") || path.contains("coupleHouse.js") || path.contains("weekPayReward.js") || path.contains("applyHost.js") || path.contains("applyVoiceHost.js") || path.contains("unregister.js") || path.contains("phoneLogoff.js") || path.contains("codeLogoff.js") || path.contains("logoffFinish.js") || path.contains("searchMusic.js") || path.contains("videoPage.js") || path.contains("memberDescription.js") || path.contains("addLink.js") || path.contains("submitPlanetMessage1.js") || path.contains("changePhone1.js") || path.contains("changePhone2.js") || path.contains("changePhone3.js") || path.contains("changePhone4.js") || path.contains("changePhoneDone.js") || path.contains("loveLetter.js") || path.contains("relationDetail.js") || path.contains("chest.js")) {
                    disableBar = true;
                }
            }
        } else {
            disableBar = true;
        }
        if (disableBar) {
            this.actionBar.setVisibility(View.GONE);
        }
        this.container = findViewById(R.id.container);
        // These pages get a different background colour; all other pages use the same colour as
        // the action bar.
        if (path.contains("myProperty.js") || path.contains("giftPickPage.js") || path.contains("importMusic.js") || path.contains("selectPlanetColor.js") || path.contains("submitPlanetMessage.js") || path.contains("multiLineInput.js") || path.contains("vip.js") || path.contains("userGift.js")) {
            this.container.setBackgroundColor(Color.rgb(11, 10, 22));
        } else {
            this.container.setBackgroundColor(Color.rgb(22, 24, 35));
        }
        // Any earlier instance is destroyed before a new one is created, so only one renders into
        // this activity.
        if (this.wxInstance != null) {
            this.wxInstance.destroy();
            this.wxInstance = null;
        }
        if (this.wxInstance == null) {
            RenderContainer renderRoot = new RenderContainer(this);
            this.wxInstance = new WXSDKInstance(this);
            this.wxInstance.setRenderContainer(renderRoot);
            // Registering this activity routes onViewCreated, onException and the render results
            // back here.
            this.wxInstance.registerRenderListener(this);
            this.wxInstance.setTrackComponent(true);
        }
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        this.renderParams.put("bundleUrl", this.pageUri.toString());
        // Local bundles are loaded from assets by their path without the leading slash.
        String assetPath = "";
        if ("file".equals(this.pageUri.getScheme())) {
            if (!(this.pageUri == null || this.pageUri.getPath() == null)) {
                assetPath = this.pageUri.getPath().replaceFirst("/", "");
            }
        } else {
            assetPath = this.pageUri.toString();
        }
        // The URI path is the page name and the loaded bundle text is the template; APPEND_ASYNC
        // has the SDK render asynchronously, with the view arriving through onViewCreated.
        this.wxInstance.render(this.pageUri.getPath(), WXFileUtils.loadAsset(assetPath, this), this.renderParams, null, WXRenderStrategy.APPEND_ASYNC);
        // Called after render starts, so the instance already exists when the create event is
        // dispatched.
        this.wxInstance.onActivityCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the two input pages get a menu; returning true below still shows an empty menu for
        // the rest.
        if (this.pageUri != null) {
            if (this.pageUri.getPath().indexOf("editProfile.js") != -1) {
                getMenuInflater().inflate(R.menu.save_profile, menu);
            } else if (this.pageUri.getPath().indexOf("singleLineInput.js") != -1) {
                getMenuInflater().inflate(R.menu.save_profile_item, menu);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The instance is told of the destroy first; release() runs last and is skipped if onPause
        // already ran it.
        super.onDestroy();
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
        // Any error from release() is swallowed, so cleanup can never break the destroy.
        try {
            this.release();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only codes with a "|" are considered, and the part before the first "|" decides: "1|..."
        // is silent, while "2|..." shows a toast with the full code and message.
        if (!TextUtils.isEmpty(errCode) && errCode.contains("|")) {
            String[] parts = errCode.split("\\|");
            String errCode2 = parts[1];
            if (!TextUtils.equals("1", errCode.substring(0, errCode.indexOf("|")))) {
                CommonUtils.showToast(getApplicationContext(), "errCode:" + errCode + " Render ERROR:" + msg, 3);
            }
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The view is added only when it has no parent, since ViewGroup.addView throws for a child
        // that already has one.
        if (view.getParent() == null) {
            container.addView(view);
        }
        // Requests layout even if the view was already attached, so a re-created view is measured
        // again.
        container.requestLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        // viewDisappear tells the page it is going to the background; exceptions are logged
        // instead of stopping the pause.
        try {
            if (wxInstance != null) {
                wxInstance.onActivityPause();
                wxInstance.fireGlobalEventCallback("viewDisappear", null);
            }
        } catch (Exception e) {
            WXLogUtils.e("global-receive", e);
        }
        // When finishing, cleanup runs here, so the keep-screen-on flag is dropped before
        // onDestroy, which may come much later.
        if (isFinishing()) {
            try {
                this.release();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // viewWillAppear is fired on every resume, including the first one after onCreate.
            if (wxInstance != null) {
                wxInstance.onActivityResume();
                wxInstance.fireGlobalEventCallback("viewWillAppear", null);
            }
        } catch (Exception e) {
            WXLogUtils.e("global-receive", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the stop is passed to the instance; no page event is fired here.
        if (wxInstance != null) {
            wxInstance.onActivityStop();
        }
    }

    /**
     * Refresh and render success need no action; the view is attached in onViewCreated.
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    /**
     * Sets the paint to the link colour and turns the underline off, for the agreement titles in
     * the privacy tip.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
