/*
 * Robolectric tests of the consent popup and the startup flag. showPopup attaches the privacy
 * popup to an activity's decor view. The tests press accept, reject or the privacy link, then
 * check the stored agreeProtocol value, WXApplication's protocolState and SDK flags, the toast,
 * and the WebActivity that was started. The last test runs onCreate again on the live application
 * to check that a stored acceptance becomes state 1.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.weex.extend.view.PrivicyPolicyPopup;
import com.dalrilin.meetinstarry.R;
import com.lxj.xpopup.core.AttachTask;
import com.lxj.xpopup.core.PopupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /** Shows the popup over an activity the way SplashActivity does behind its start check. */
    static PrivicyPolicyPopup showPopup(Activity activity) {
        // Back presses and outside taps are switched off, so the popup can be left only through
        // its buttons.
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDismissOnBackPressed = Boolean.FALSE;
        popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
        PrivicyPolicyPopup popup = new PrivicyPolicyPopup(activity);
        popup.popupInfo = popupInfo;
        popup.popupInfo.decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The attach is posted to the decor view and the main looper is drained, so the popup is
        // in the view tree before it is returned.
        popup.popupInfo.decorView.post(new AttachTask(popup));
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void acceptStoresConsentAndStartsTheSdks() {
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        PrivicyPolicyPopup popup = showPopup(activity);
        // A non-null parent shows the popup is attached; accept must detach it again, which the
        // last assertion checks.
        assertNotNull(popup.getParent());
        assertTrue(((TextView) popup.findViewById(R.id.tips)).getText().toString().contains("《用户协议》和《隐私政策》"));
        popup.findViewById(R.id.accept).performClick();
        // Draining the looper lets the work posted by accept finish, including the asynchronous
        // render whose success sets weexReady.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("accept", CommonUtils.getString("agreeProtocol", ""));
        // State 2 marks consent given in this run, unlike the 1 read from storage at startup.
        assertEquals(2, WXApplication.instance.protocolState);
        assertTrue(WXApplication.instance.weexReady);
        assertTrue(WXApplication.instance.openInstallInitialized);
        assertNull(popup.getParent());
    }

    @Test
    public void rejectKeepsThePopupAndWarns() {
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        PrivicyPolicyPopup popup = showPopup(activity);
        popup.findViewById(R.id.reject).performClick();
        // Reject only warns: nothing is stored, the state stays 0 and the popup stays attached.
        assertEquals("请同意《用户协议》和《隐私政策》后我们才能继续为您提供服务", ShadowToast.getTextOfLatestToast());
        assertEquals("", CommonUtils.getString("agreeProtocol", ""));
        assertEquals(0, WXApplication.instance.protocolState);
        assertNotNull(popup.getParent());
    }

    @Test
    public void documentLinksOpenTheWebPage() {
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        PrivicyPolicyPopup popup = showPopup(activity);
        popup.findViewById(R.id.userPrivicy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The link starts WebActivity with the title as an extra. A second WebActivity built from
        // that intent must show the title and load the privacy document into the WebView that is
        // the first child of R.id.main.
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("隐私协议", started.getStringExtra("title"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        assertEquals("隐私协议", web.titleView.getText().toString());
        WebView webView = (WebView) ((LinearLayout) web.findViewById(R.id.main)).getChildAt(0);
        assertEquals("https://resources.example/document/privacy.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void consentFromAnEarlierRunIsReadAtStart() {
        CommonUtils.putString("agreeProtocol", "accept");
        // onCreate is called again on the existing application after "accept" was stored, which
        // re-runs the whole startup; only protocolState is checked.
        WXApplication.instance.onCreate();
        assertEquals(1, WXApplication.instance.protocolState);
    }
}
