/*
 * Robolectric tests of startup and background handling. Each sets
 * WXApplication.instance.protocolState to 1, builds MainActivity and checks the flags the
 * application keeps. They cover engine start when consent exists, the events JS gets on stop and
 * resume, and a JS-set busy mode that starts KeepAppLifeService when the activity stops and stops
 * it on return.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.alibaba.weex.extend.manager.KeepAppLifeService;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void consentFromAnEarlierRunStartsWeexWithTheFirstScreen() {
        WXApplication app = WXApplication.instance;
        // Set before the activity is built, to act as consent given in an earlier run.
        app.protocolState = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(app.engineInitialized);
        assertTrue(main.fireInitWeex);
        // weexReady holds only after posted main-looper work runs, while engineInitialized already
        // holds right after setup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.weexReady);
    }

    @Test
    public void goingToTheBackgroundAndBackTellsJs() {
        WXApplication app = WXApplication.instance;
        app.protocolState = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Listening starts after setup, so launch events are not counted; only resign then active
        // should appear.
        List<String> heard = StartTest.listen("applicationActive", "applicationResign");
        controller.pause().stop();
        controller.restart().start().resume();
        assertEquals("[applicationResign[], applicationActive[]]", heard.toString());
        assertFalse(app.firstLaunch);
        // The resumed activity must be the one the application tracks as current.
        assertEquals(controller.get(), app.currentActivity.get());
    }

    @Test
    public void busyModeSetByJsKeepsTheAppAliveInTheBackground() {
        WXApplication app = WXApplication.instance;
        app.protocolState = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The mode is passed as the string "1".
        app.weexInstance.callModuleMethod("message", "setCallBusyMode", "1");
        controller.pause().stop();
        // The stop records the service start on the app's shadow instead of running it, so the
        // service is built from that intent.
        android.content.Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAppLifeService.class.getName(), started.getComponent().getClassName());
        ServiceController<KeepAppLifeService> service = Robolectric.buildService(KeepAppLifeService.class, started).create();
        controller.restart().start().resume();
        assertEquals(KeepAppLifeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The service is destroyed so it does not stay alive after the test.
        service.destroy();
    }
}
