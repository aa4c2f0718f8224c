/*
 * Covers start-up and the main screen: the splash screen stopping at the repackaging check, the
 * five tabs and which one opens, and deep-link tab choice. It also covers tab events sent to JS,
 * the render of the Weex app bundle, and JS exceptions uploaded to a local HTTP server. Tests that
 * need JS events call listen first. It initialises the engine, drains the main looper and attaches
 * one recording listener per event, all before anything is selected.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.weex.util.AesUtils;
import com.google.android.material.tabs.TabLayout;

import org.apache.weex.bridge.JSCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** What the JS side of the app-wide instance hears. */
    static List<String> listen(String... events) {
        // Each entry is the event name followed by its data map's values, so a map whose only
        // value is 2 gives "switchTab[2]".
        List<String> heard = new ArrayList<>();
        WXApplication.instance.initWeexEngine();
        // Drains queued engine start-up so weexInstance is ready to take listeners.
        shadowOf(Looper.getMainLooper()).idle();
        for (String event : events) {
            WXApplication.instance.weexInstance.addEventListener(event, new JSCallback() {
                @Override
                public void invoke(Object data) {
                    // One-shot and keep-alive deliveries are recorded the same way, so repeated
                    // events keep being heard.
                    invokeAndKeepAlive(data);
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    heard.add(event + ((Map<?, ?>) data).values());
                }
            });
        }
        return heard;
    }

    @Test
    public void aJsExceptionIsReportedToTheCrashServer() throws Exception {
        java.util.concurrent.CountDownLatch reported = new java.util.concurrent.CountDownLatch(1);
        // Port 0 picks a free port, which is read back into the crash-server property below.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rqd/async", exchange -> {
            if ("830".equals(exchange.getRequestHeaders().getFirst("Cmd"))) reported.countDown(); // a crash upload
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Set before initSdks so the crash reporter starts with the local endpoint.
        System.setProperty("bugly.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/rqd/async");
        try {
            WXApplication.instance.initSdks();
            org.apache.weex.WXSDKManager.getInstance().getIWXJSExceptionAdapter().onJSException(new org.apache.weex.common.WXJSExceptionInfo(
                    "1", "file://assets/resources/js/page/home.js", "-2013", "callJS", "TypeError: x is undefined", null));
            // The upload arrives on the server's own thread; waits up to 20 s for a request with
            // the matching header.
            assertTrue(reported.await(20, java.util.concurrent.TimeUnit.SECONDS));
        } finally {
            // Cleared, and the server stopped, even on failure so that later tests never send
            // here.
            System.clearProperty("bugly.server");
            server.stop(0);
        }
    }

    @Test
    public void launcherStopsAtTheRepackagingCheck() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is the repackaging alert, checked for its exit message below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到应用被二次打包，程序即将退出。", shadowOf((AlertDialog) dialog).getMessage().toString());
        // stopped before the privacy popup or any page
        assertNull(splash.findViewById(com.dalrilin.meetinstarry.R.id.main_container));
        // The same check reports -1 through AesUtils.init for this activity.
        assertEquals(-1, AesUtils.init(splash, "0123456789abcdef0123456789abcdef"));
    }

    @Test
    public void mainShowsFiveTabsAndStartsOnStarryFirstTime() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains posted tab setup before the tabs are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, main.tabLayout.getTabCount());
        String[] titles = {"星空", "酒馆", "动态", "消息", "我的"};
        for (int i = 0; i < 5; i++) {
            TextView title = main.tabLayout.getTabAt(i).getCustomView().findViewById(com.dalrilin.meetinstarry.R.id.tvTab);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(0, main.currentTab);
        // The first start stores showStarry = 1, and the next MainActivity below then opens on tab
        // 1.
        assertEquals(1, CommonUtils.getInt("showStarry", 0));
        // later starts open 酒馆
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, again.currentTab);
    }

    @Test
    public void conversationDeepLinkOpensTheMessageTabOnce() {
        // launchMode 3 asks for tab 3 and is consumed, reset to -1, so only this start jumps to
        // messages.
        WXApplication.instance.launchMode = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, main.currentTab);
        assertEquals(-1, WXApplication.instance.launchMode);
    }

    @Test
    public void switchingTabsTellsJsAndDoubleTapFires() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Attached after MainActivity exists but before any selection, so the first entry heard is
        // the switch to tab 2.
        List<String> heard = listen("switchTab", "tabDoubleClick");
        main.tabLayout.getTabAt(2).select();
        assertEquals(2, main.currentTab);
        assertEquals("switchTab[2]", heard.get(0));
        TabLayout.Tab tab = main.tabLayout.getTabAt(2);
        // Selecting the current tab again ends with a tabDoubleClick carrying index 2 as the last
        // entry.
        tab.select();
        tab.select();
        assertEquals("tabDoubleClick[2]", heard.get(heard.size() - 1));
    }

    @Test
    public void weexEngineRendersTheAppBundleAndFiresSplashApp() {
        List<String> heard = new ArrayList<>();
        WXApplication app = WXApplication.instance;
        app.initSdks();
        app.weexInstance.addEventListener("splashApp", PageTest.recorder(heard, "splashApp"));
        // weexReady stays false until the main looper runs the bundle render; afterwards exactly
        // one splashApp event has arrived.
        assertFalse(app.weexReady);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.weexReady);
        assertEquals(1, heard.size());
    }
}
