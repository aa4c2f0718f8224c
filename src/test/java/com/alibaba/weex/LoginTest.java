/*
 * Robolectric tests of the login flow. A Weex home page asks the navigation module to open the
 * login page, and the login page makes the one-key-login SDK start its own activity. The tests
 * then drive that SDK activity's views and check what reaches JS through event listeners and
 * module callbacks. Each test starts from a home page rebuilt in openPage. The SDK activity is
 * fetched after openLogin, from the application's started-activity queue rather than from a page's
 * queue.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.dalrilin.meetinstarry.R;

import app.auth.sdk.session.AuthSession;
import app.auth.sdk.support.AuthUIConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    WXPageActivity page;

    @Before
    public void openPage() {
        // The engine is initialised before the page is built, so the page's Weex instance can
        // render its bundle and answer module calls.
        WXApplication.instance.initWeexEngine();
        page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
    }

    /** openLogin from JS, then the one-key-login page the SDK opens for the login page. */
    WXPageActivity openLogin() {
        page.wxInstance.callModuleMethod("navigation", "openLogin", true);
        // The intent the home page started is built and set up as a second page activity, which is
        // the login page.
        return Robolectric.buildActivity(WXPageActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    ShanYanOneKeyActivity sdkPage() {
        // The intent is taken from the application, not from an activity, so the SDK screen is
        // expected to be started from the application context. The assertion fails at once if some
        // other activity was queued first.
        Intent next = shadowOf(WXApplication.instance).getNextStartedActivity();
        assertEquals(ShanYanOneKeyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShanYanOneKeyActivity.class, next).setup().get();
    }

    @Test
    public void oneKeyPageShowsTheAppsLoginButtonsWhichAskConsentThenTellJs() {
        WXPageActivity login = openLogin();
        ShanYanOneKeyActivity sdk = sdkPage();
        List<String> heard = new ArrayList<>();
        login.wxInstance.addEventListener("wxLogin", PageTest.recorder(heard, "wxLogin"));
        login.wxInstance.addEventListener("phoneLogin", PageTest.recorder(heard, "phoneLogin"));
        // The app's WeChat-login button must first show the consent view rather than tell JS;
        // confirming ticks the privacy box and lets wxLogin through. The phone-login button then
        // reuses the same consent view, and the second confirm delivers phoneLogin, so the
        // expected order is [wxLogin, phoneLogin].
        sdk.findViewById(R.id.login_wx).performClick();
        View sure = sdk.findViewById(R.id.empower_sure);
        assertTrue(sure.isShown());
        sure.performClick();
        assertTrue(AuthSession.getInstance().privacyCheckBox.isChecked());
        sdk.findViewById(R.id.other_phone_login).performClick();
        sure.performClick();
        assertEquals("[wxLogin, phoneLogin]", heard.toString());
    }

    @Test
    public void loginFailedHidesTheOneKeyPartAndOpenMainClosesThePage() {
        WXPageActivity login = openLogin();
        ShanYanOneKeyActivity sdk = sdkPage();
        // authContainer holds the SDK's one-key part. After loginFailed is called with 1, it must
        // be GONE while the app's own login buttons stay visible.
        View oneKeyPart = AuthSession.getInstance().authContainer;
        assertTrue(oneKeyPart.isShown());
        login.wxInstance.callModuleMethod("event", "loginFailed", 1);
        assertEquals(View.GONE, oneKeyPart.getVisibility());
        assertTrue(sdk.findViewById(R.id.login_wx).isShown());
        login.wxInstance.callModuleMethod("navigation", "openMain", false);
        // openMain with false called on the login page must also finish the SDK screen.
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void agreementNamesAndLinksReachTheSdk() {
        openLogin();
        AuthUIConfig config = AuthSession.getInstance().uiConfig;
        // The four fields are joined with single spaces, so one assertion covers them in the order
        // name, link, name, link.
        assertEquals("用户协议 https://resource.example/document/eula.html 隐私协议 https://resource.example/document/privacy.html",
                config.eulaName + " " + config.eulaUrl + " " + config.privacyName + " " + config.privacyUrl);
    }

    @Test
    public void paidAlipayAnswerCallsJsBack() throws Exception {
        List<String> calls = new ArrayList<>();
        // Queues the answer the next payment receives; with this one the payment counts as paid
        // and the callback must fire.
        PayTask.answerNextPayment("9000");
        page.wxInstance.callModuleMethod("water", "findWater", "order=1", PageTest.recorder(calls, "paid"));
        // The payment is answered off the main thread, so the test polls up to 50 × 20 ms, about 1
        // s, and then drains the main looper for anything the result posted there.
        for (int i = 0; i < 50 && calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[paid]", calls.toString());
    }
}
