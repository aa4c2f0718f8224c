// Stand-in for the operator one-key-login SDK's auth-page UI config (sign-in SDK, not served); only the members the app sets, held as given.
package app.auth.sdk.support;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.auth.sdk.view.CustomViewConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AuthUIConfig {
    public final View customView;
    public final boolean overlayEnabled;
    public final Drawable backgroundDrawable;
    public final boolean hideStatusBar;
    public final String enterAnimation;
    public final String exitAnimation;
    public final boolean navHidden;
    public final boolean fullScreen;
    public final boolean lightStatusBar;
    public final int statusBarColor;
    public final Drawable logoDrawable;
    public final int logoWidth;
    public final int logoHeight;
    public final int logoGravity;
    public final int titleColor;
    public final int titleSize;
    public final boolean logoHidden;
    public final int logoTop;
    public final int loginBtnColor;
    public final int loginBtnTextSize;
    public final int loginBtnTop;
    public final Drawable loginBtnBackground;
    public final String loginBtnText;
    public final int numberTop;
    public final int loginBtnHeight;
    public final int loginBtnWidth;
    public final boolean checkBoxChecked;
    public final Drawable checkBoxUncheckedDrawable;
    public final Drawable checkBoxCheckedDrawable;
    public final String eulaName;
    public final String eulaUrl;
    public final String privacyName;
    public final String privacyUrl;
    public final String privacyPrefix;
    public final String privacySeparator;
    public final String privacyConjunction;
    public final String privacyExtra1;
    public final String privacyExtra2;
    public final int privacyTextSize;
    public final int privacyTextColor;
    public final int privacyLinkColor;
    public final boolean privacyUnderline;
    public final boolean dialogMode;
    public final List<CustomViewConfig> customViews;

    private AuthUIConfig(Builder b) {
        customView = b.customView;
        overlayEnabled = b.overlayEnabled;
        backgroundDrawable = b.backgroundDrawable;
        hideStatusBar = b.hideStatusBar;
        enterAnimation = b.enterAnimation;
        exitAnimation = b.exitAnimation;
        navHidden = b.navHidden;
        fullScreen = b.fullScreen;
        lightStatusBar = b.lightStatusBar;
        statusBarColor = b.statusBarColor;
        logoDrawable = b.logoDrawable;
        logoWidth = b.logoWidth;
        logoHeight = b.logoHeight;
        logoGravity = b.logoGravity;
        titleColor = b.titleColor;
        titleSize = b.titleSize;
        logoHidden = b.logoHidden;
        logoTop = b.logoTop;
        loginBtnColor = b.loginBtnColor;
        loginBtnTextSize = b.loginBtnTextSize;
        loginBtnTop = b.loginBtnTop;
        loginBtnBackground = b.loginBtnBackground;
        loginBtnText = b.loginBtnText;
        numberTop = b.numberTop;
        loginBtnHeight = b.loginBtnHeight;
        loginBtnWidth = b.loginBtnWidth;
        checkBoxChecked = b.checkBoxChecked;
        checkBoxUncheckedDrawable = b.checkBoxUncheckedDrawable;
        checkBoxCheckedDrawable = b.checkBoxCheckedDrawable;
        eulaName = b.eulaName;
        eulaUrl = b.eulaUrl;
        privacyName = b.privacyName;
        privacyUrl = b.privacyUrl;
        privacyPrefix = b.privacyPrefix;
        privacySeparator = b.privacySeparator;
        privacyConjunction = b.privacyConjunction;
        privacyExtra1 = b.privacyExtra1;
        privacyExtra2 = b.privacyExtra2;
        privacyTextSize = b.privacyTextSize;
        privacyTextColor = b.privacyTextColor;
        privacyLinkColor = b.privacyLinkColor;
        privacyUnderline = b.privacyUnderline;
        dialogMode = b.dialogMode;
        customViews = b.customViews == null
                ? Collections.<CustomViewConfig>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(b.customViews));
    }

    /** Holds the values the login page sets; build() snapshots them. */
    public static final class Builder {
        public View customView;
        public boolean overlayEnabled;
        public Drawable backgroundDrawable;
        public boolean hideStatusBar;
        public String enterAnimation;
        public String exitAnimation;
        public boolean navHidden;
        public boolean fullScreen;
        public boolean lightStatusBar;
        public int statusBarColor;
        public Drawable logoDrawable;
        public int logoWidth;
        public int logoHeight;
        public int logoGravity;
        public int titleColor;
        public int titleSize;
        public boolean logoHidden;
        public int logoTop;
        public int loginBtnColor;
        public int loginBtnTextSize;
        public int loginBtnTop;
        public Drawable loginBtnBackground;
        public String loginBtnText;
        public int numberTop;
        public int loginBtnHeight;
        public int loginBtnWidth;
        public boolean checkBoxChecked;
        public Drawable checkBoxUncheckedDrawable;
        public Drawable checkBoxCheckedDrawable;
        public String eulaName;
        public String eulaUrl;
        public String privacyName;
        public String privacyUrl;
        public String privacyPrefix;
        public String privacySeparator;
        public String privacyConjunction;
        public String privacyExtra1;
        public String privacyExtra2;
        public int privacyTextSize;
        public int privacyTextColor;
        public int privacyLinkColor;
        public boolean privacyUnderline;
        public boolean dialogMode;
        public List<CustomViewConfig> customViews;

        public AuthUIConfig build() {
            return new AuthUIConfig(this);
        }
    }
}
