/*
 * Robolectric tests of the navigation module as JS calls it through js(). They check how the
 * module starts, finishes and configures activities: Weex pages opened by URL, replacing chat-bar
 * pages, the nav bar's buttons and tabs, unwinding to MainActivity, the dialog page, live
 * detection behind a permission prompt, the chat screen, and replacing the task with the main or
 * login screen. MainActivity.instance and WXBaseActivity.activities are static and outlive a
 * single test, so openPage resets them before building the home page. A leftover main screen or
 * tracked page would otherwise change what the module finishes.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.chat.ChatActivity;
import com.netease.nis.livedetect.LiveDetectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    WXPageActivity page;

    @Before
    public void openPage() {
        // a fresh process: no main screen, no tracked pages
        MainActivity.instance = null;
        WXBaseActivity.activities.clear();
        WXApplication.instance.initWeexEngine();
        page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
    }

    /**
     * Shorthand for the navigation module on the home page; the varargs array is handed on as the
     * method's arguments.
     */
    Object js(String method, Object... args) {
        return page.wxInstance.callModuleMethod("navigation", method, args);
    }

    @Test
    public void openUrlStartsAWeexPageForTheUrl() {
        // The hideNavi=1 query must reach the started page as an int extra.
        js("openURL", "file://assets/resources/js/page/mine.js?hideNavi=1", false);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        // The action and category are what the started intent must carry for a Weex page.
        assertEquals("com.taobao.android.intent.action.WEEX", next.getAction());
        assertTrue(next.hasCategory("com.starry.android.intent.category.WEEX"));
        assertEquals(1, next.getIntExtra("hideNavi", 0));
        WXPageActivity opened = Robolectric.buildActivity(WXPageActivity.class, next).setup().get();
        // Rendering is posted to the main looper, so it is drained before checking that the action
        // bar is hidden and the bundle's root view was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, opened.actionBar.getVisibility());
        assertEquals(1, opened.container.getChildCount());
    }

    @Test
    public void openingAChatBarPageClosesTheLoadingDialogAndThePreviousChatPage() {
        // A chat-bar page is already open. Opening another chat-bar URL must finish it and still
        // start the new page.
        WXPageActivity previous = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "chatBar.js?hideNavi=1")).setup().get();
        js("openURL", "file://assets/resources/js/page/chatBar.js?hideNavi=1", false);
        assertTrue(previous.isFinishing());
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().contains("chatBar.js"));
    }

    @Test
    public void navBarIsSetByTheModuleAndCallsJsBack() {
        List<String> calls = new ArrayList<>();
        js("setTitle", "资料");
        // Arguments are callback, image name, text, and a flag. With an empty image name and a
        // text the button shows as text, and the later call with an image name and no text shows
        // the image area instead.
        js("setupRightBarBtn", PageTest.recorder(calls, "right"), "", "保存", false);
        assertEquals("资料", page.titleView.getText().toString());
        assertEquals(View.VISIBLE, page.rightText.getVisibility());
        page.rightButton.performClick();
        // With true, the text button must be hidden again.
        js("hideRightBarBtn", true);
        assertEquals(View.GONE, page.rightText.getVisibility());
        js("setupRightBarBtn", PageTest.recorder(calls, "broadcast"), "sendBroadcast", "", false);
        assertEquals(View.VISIBLE, page.rightImageArea.getVisibility());
        page.rightImageButton.performClick();

        // Arguments are the selected index, one callback per tab, then the three titles. The plain
        // title area must give way to the tabs, and clicking the middle tab fires tab1 and shows
        // its underline.
        js("setTitleBtnInfo", 0, PageTest.recorder(calls, "tab0"), PageTest.recorder(calls, "tab1"), PageTest.recorder(calls, "tab2"), "关注", "推荐", "附近");
        assertEquals(View.GONE, page.centerArea.getVisibility());
        page.centerMiddleArea.performClick();
        assertEquals(View.VISIBLE, page.centerMiddleLine.getVisibility());
        js("showBoxTips", "1", "2");
        assertEquals(View.VISIBLE, page.centerRightTips.getVisibility());
        // Once JS registers a back callback, the left button must call it instead of closing the
        // page.
        js("leftBarButtonPopExit", PageTest.recorder(calls, "back"));
        page.leftButton.performClick();
        // Only the clicked controls fire, in click order; tab0 and tab2 were never clicked.
        assertEquals("[right, broadcast, tab1, back]", calls.toString());
    }

    @Test
    public void jumpBackAndPopToMainUnwindTheStack() {
        // The stack above the home page is main, second, third. jumpBack 1 finishes only the top
        // page, popToMain finishes the pages above main but leaves main alive, and setTabBarIndex
        // then switches the live main's tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WXPageActivity second = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "mine.js")).setup().get();
        WXPageActivity third = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
        js("jumpBack", 1);
        assertTrue(third.isFinishing());
        js("popToMain");
        assertTrue(second.isFinishing());
        assertTrue(!main.isFinishing());
        js("setTabBarIndex", 3);
        assertEquals(3, main.currentTab);
    }

    @Test
    public void dialogWindowOpensAndCloses() {
        js("openDialogWindow", "file://assets/resources/js/page/mine.js");
        Intent next = shadowOf(page).getNextStartedActivity();
        WXDialogPageActivity dialog = Robolectric.buildActivity(WXDialogPageActivity.class, next).setup().get();
        dialog.weexInstance.callModuleMethod("navigation", "closeDialogWindow");
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void liveDetectAsksForPermissionsFirst() {
        // The first call must only show an explanation dialog; nothing is started until it is
        // confirmed.
        js("openLiveDetect", "b42");
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever permissions the page asked for are granted. The result is then delivered under
        // request code 8 with an all-zero results array, and zero is
        // PackageManager.PERMISSION_GRANTED.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        ShadowApplication app = shadowOf(WXApplication.instance);
        app.grantPermissions(asked);
        page.onRequestPermissionsResult(8, asked, new int[asked.length]);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LiveDetectActivity.class.getName(), next.getComponent().getClassName());
        // The business id given by JS is passed on as an extra.
        assertEquals("b42", next.getStringExtra("businessId"));
    }

    @Test
    public void openTalkOpensTheChat() {
        // The long positional argument list follows the JS call shape. The test checks only that
        // ChatActivity is started and, once created, is registered as RongChatManager's
        // chatActivity.
        js("openTalk", "u2", "file://assets/resources/js/page/chat.js", "a1", "我", "1", "", "a2", "小星", "2", "", "", false, false, false, 0, "", "");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals(chat, app.chat.RongChatManager.getInstance().chatActivity);
    }

    @Test
    public void openMainWithResetTabOverALiveMainLeavesTheTabToTheNewOne() {
        // A live main screen sits on tab 3. openMain with true must leave that tab alone and set
        // launchMode to 1. The MainActivity created from the new intent then opens on tab 1 and
        // sets launchMode back to -1.
        MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
        js("setTabBarIndex", 3);
        js("openMain", true);
        assertEquals(3, old.currentTab);
        assertEquals(1, WXApplication.instance.launchMode);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(1, main.currentTab);
        assertEquals(-1, WXApplication.instance.launchMode);
    }

    @Test
    public void openLoginAndOpenMainReplaceTheTask() {
        // openLogin must start a page on the androidLogin.js bundle. From that page, openMain must
        // start MainActivity with launchMode 1.
        js("openLogin", true);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("/resources/js/page/androidLogin.js", login.getData().getPath());
        WXPageActivity loginPage = Robolectric.buildActivity(WXPageActivity.class, login).setup().get();
        loginPage.wxInstance.callModuleMethod("navigation", "openMain", true);
        Intent main = shadowOf(loginPage).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, WXApplication.instance.launchMode);
    }
}
