/*
 * Each test creates a Weex component by type inside the home page's container, binds one event to
 * a collecting callback, and drives the component through its component methods. Files the
 * components fetch are served by a local HttpServer that openPage starts on a free port and
 * stopServer shuts down after every test. Loading happens on background threads, so await
 * alternates real sleeps with main-looper time until its condition holds. Native graphics mode
 * lets images actually be decoded and measured.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.weex.extend.adapter.FrescoImageView;
import com.alibaba.weex.extend.component.SvgaWindow;
import com.sun.net.httpserver.HttpServer;

import org.apache.weex.bridge.JSCallback;
import org.apache.weex.ui.component.WXComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Elements a page creates with the events it binds on them, and what they load from a local server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageElementsTest {
    WXPageActivity page;
    /**
     * One server per test; serve adds a context for each path it should answer.
     */
    HttpServer server;

    @Before
    public void openPage() throws Exception {
        WXApplication.instance.initWeexEngine();
        page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Serves the bytes at the path and gives their URL. */
    String serve(String path, byte[] body) {
        // Each path gets its own handler, which sends the whole body with its exact length.
        // HttpServer.createContext throws if the path is already registered, so every path may be
        // served only once per test.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Binds only the one named event. The host view is added to the page's container so the
     * component lives in an attached view tree.
     */
    WXComponent create(String type, Map<String, Object> props, String event, List<Object> into) {
        Map<String, JSCallback> events = new HashMap<>();
        events.put(event, PageTest.collector(into));
        WXComponent component = page.wxInstance.createComponent(type, null, props, events);
        page.container.addView(component.getHostView());
        return component;
    }

    /**
     * Runs at most 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 s of real
     * time. The final assertion fails if the condition still does not hold. ModulesTest uses it as
     * well.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void gameViewInitReachesThePage() {
        List<Object> got = new ArrayList<>();
        // No waiting here, so viewInit must fire exactly once while the component is being
        // created.
        create("game", ComponentsTest.props(), "viewInit", got);
        assertEquals(1, got.size());
    }

    @Test
    public void imageBorderRadiusSetAtCreationRoundsTheCorners() {
        // The radius is given at creation, not set later, and must already be in Fresco's rounding
        // parameters; the first corner radius is checked.
        WXComponent image = page.wxInstance.createComponent("image", ComponentsTest.props("borderRadius", 10, "width", 100, "height", 100));
        float[] radii = ((FrescoImageView) image.getHostView()).getHierarchy().getRoundingParams().getCornersRadii();
        assertEquals(10f, radii[0], 0.01f);
    }

    @Test
    public void imageFromALocalServerFiresLoadWithItsSize() throws Exception {
        // A 3 × 2 picture, so a naturalWidth of 3 can only come from the decoded file and not from
        // the 100-wide view.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        List<Object> got = new ArrayList<>();
        // the window manager tells the shown page its window is visible (Robolectric's window session does not)
        ReflectionHelpers.callInstanceMethod(page.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        create("image", ComponentsTest.props("width", 100, "height", 100, "src", serve("/a.png", png.toByteArray())), "load", got);
        await(() -> !got.isEmpty());
        // The load event's data holds a size map with the picture's natural dimensions.
        Map<?, ?> size = (Map<?, ?>) ((Map<?, ?>) got.get(0)).get("size");
        assertEquals(3, size.get("naturalWidth"));
    }

    @Test
    public void svgaWindowPlaysAnSvgaUrlAndFinishes() throws Exception {
        List<Object> got = new ArrayList<>();
        WXComponent window = create("svgaWindow", ComponentsTest.props(), "finish", got);
        // Served under an .svga path; the other play tests use .lottie and .mp4 paths with the
        // same call otherwise.
        page.wxInstance.callComponentMethod(window.getRef(), "play", serve("/gift.svga", new byte[]{1, 2, 3}), 1);
        await(() -> !got.isEmpty());
        // played to its end: the player left the window (a failed load leaves it there)
        assertEquals(0, ((ViewGroup) window.getHostView()).getChildCount());
    }

    @Test
    public void svgaWindowPlaysALottieZipFromAUrl() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // A single entry holding a minimal Lottie composition: 30 frames per second, frames 0
            // to 30, 100 × 100, and no layers.
            out.putNextEntry(new ZipEntry("bundle/fullscreen.json"));
            out.write("{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}".getBytes("UTF-8"));
        }
        // the file is named by its MD5, which the download is checked against
        String md5 = sdk.utils.CommonUtils.bytesToHex(java.security.MessageDigest.getInstance("MD5").digest(zip.toByteArray())).toLowerCase();
        // The finish event is not checked here, so its answers go into a list nobody reads.
        SvgaWindow window = (SvgaWindow) create("svgaWindow", ComponentsTest.props(), "finish", new ArrayList<>());
        page.wxInstance.callComponentMethod(window.getRef(), "play", serve("/" + md5 + ".lottie", zip.toByteArray()), 1);
        // The composition is present only once the zip has been downloaded, unpacked and parsed.
        await(() -> window.mLottieView != null && window.mLottieView.getComposition() != null);
        assertEquals(window.getHostView(), window.mLottieView.getParent());
        // played again (from the cache) it takes the looping first one's place; stop takes it away
        page.wxInstance.callComponentMethod(window.getRef(), "play", serve("/again/" + md5 + ".lottie", zip.toByteArray()), 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After the second play there is still exactly one child in the window.
        assertEquals(1, window.getHostView().getChildCount());
        page.wxInstance.callComponentMethod(window.getRef(), "stop");
        assertEquals(0, window.getHostView().getChildCount());
    }

    @Test
    public void svgaWindowStopTakesAwayItsMp4Player() throws Exception {
        SvgaWindow window = (SvgaWindow) create("svgaWindow", ComponentsTest.props(), "finish", new ArrayList<>());
        ViewGroup host = window.getHostView();
        page.wxInstance.callComponentMethod(window.getRef(), "play", serve("/gift.mp4", new byte[]{1, 2, 3}), 1);
        // The mp4 player is added asynchronously, so the test waits for it; stop must then remove
        // it at once.
        await(() -> host.getChildCount() == 1);
        page.wxInstance.callComponentMethod(window.getRef(), "stop");
        assertEquals(0, host.getChildCount());
    }

    @Test
    public void treeWheelFiresStopAfterItsClips() {
        List<Object> got = new ArrayList<>();
        WXComponent wheel = create("turnTableStyleOne", ComponentsTest.props(), "stop", got);
        // Drained before and after setStopIndex so the wheel's posted work runs. The first stop
        // event must carry stopType 0.
        shadowOf(Looper.getMainLooper()).idle();
        page.wxInstance.callComponentMethod(wheel.getRef(), "setStopIndex", Arrays.asList(2, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((Map<?, ?>) got.get(0)).get("stopType"));
    }

    @Test
    public void hundredDrawWheelLandsOnWinnersThatCameAfterItsLastFlash() throws Exception {
        List<Object> got = new ArrayList<>();
        WXComponent wheel = create("turnTable", ComponentsTest.props(), "stop", got);
        // A hundred draws, with an empty gift list and "2000" passed as the card info.
        page.wxInstance.callComponentMethod(wheel.getRef(), "setTimes", "100");
        page.wxInstance.callComponentMethod(wheel.getRef(), "setGiftCardInfo", new ArrayList<HashMap>(), "2000");
        android.view.View start = wheel.getHostView().findViewById(com.dalrilin.meetinstarry.R.id.turn_table_start);
        int[] at = new int[2];
        start.getLocationOnScreen(at);
        // A press and release on the start button, at its on-screen position, starts the flashing.
        start.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        start.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        // the server answers after the 32nd flash
        for (int i = 0; i < 400 && (int) ReflectionHelpers.getField(wheel, "flickTimes") <= 32; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The winners arrive only now. The wheel must still land and send a stop event with
        // stopType 0.
        page.wxInstance.callComponentMethod(wheel.getRef(), "setStopIndex", Arrays.asList(1, 4));
        await(() -> !got.isEmpty());
        assertEquals(0, ((Map<?, ?>) got.get(0)).get("stopType"));
    }
}
