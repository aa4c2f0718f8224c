/*
 * Robolectric tests of the "event" and "message" Weex modules, called on the app-wide instance.
 * Each test first runs initSdks and drains the looper, then calls module methods with collector or
 * recorder callbacks. It checks what JS would receive and the side effects on RtcManager, files,
 * dialogs and local HTTP or storage servers. Asynchronous answers are waited for by idling the
 * main looper (await, idleFor) or with a latch. Upload tests start UploadServer and point
 * upload.host at it, and stopStorage clears those properties after each test.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.chat.RtcManager;
import com.qiniu.server.UploadServer;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventModuleTest {
    /**
     * The app-wide instance from WXApplication, on which every test calls module methods as JS
     * would.
     */
    WXSDKInstance app;

    @Before
    public void startEngine() {
        // initSdks starts the engine and the gated SDKs; draining the looper lets the bundle's
        // asynchronous render finish before any module call.
        WXApplication.instance.initSdks();
        shadowOf(Looper.getMainLooper()).idle();
        app = WXApplication.instance.weexInstance;
    }

    /**
     * A down and an up 50 ms apart at (5, 5) go through the view's touch handling like a real tap.
     * The looper is then drained so the click's posted work runs before the caller checks.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With banTabSelect true, tapping child 3 must leave currentTab at 1; with it false, the same
     * tap must move it to 3.
     */
    @Test
    public void banTabSelectHoldsTheTabStripOnTheRoomTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(1);
        // Child 0 of tabLayout holds one view per tab, so child 3 is the tab whose index is 3.
        LinearLayout strip = (LinearLayout) main.tabLayout.getChildAt(0);
        app.callModuleMethod("event", "banTabSelect", true);
        tap(strip.getChildAt(3));
        assertEquals(1, main.currentTab);
        app.callModuleMethod("event", "banTabSelect", false);
        tap(strip.getChildAt(3));
        assertEquals(3, main.currentTab);
    }

    /**
     * getEnvInfo must answer one map: a version starting "android|", hasWX false on this test
     * device, and a non-empty deviceId equal to DeviceInfo's.
     */
    @Test
    public void envInfoDescribesTheDevice() {
        List<Object> got = new ArrayList<>();
        app.callModuleMethod("event", "getEnvInfo", PageTest.collector(got));
        Map<?, ?> info = (Map<?, ?>) got.get(0);
        assertTrue(((String) info.get("version")).startsWith("android|"));
        assertEquals(false, info.get("hasWX"));
        assertTrue(((String) info.get("deviceId")).length() > 0);
        assertEquals(info.get("deviceId"), h.b.a.device.DeviceInfo.getDeviceId(WXApplication.instance));
    }

    @Test
    public void installParamsAndWakeUpDataReachJs() {
        // This start-page value must come back to JS through the install query's events.
        WXApplication.lastPageUrl = "room=42";
        // heard gets one text entry per setInstallParam or setWakeUpData event, beginning with the
        // event's name.
        List<String> heard = StartTest.listen("setInstallParam", "setWakeUpData");
        app.callModuleMethod("event", "getInstallParams");
        // "setInstallParam" is 15 characters long, so substring(0, 15) checks that this event came
        // first.
        assertEquals("setInstallParam", heard.get(0).substring(0, 15));
        assertTrue(heard.toString(), heard.toString().contains("room=42"));
        // The in-flight flag must be false again once the query has answered.
        assertEquals(false, WXApplication.instance.installQueryRunning);
    }

    /**
     * loginWX keeps its callback until a SendAuth response arrives; the entry screen's onResp must
     * hand the response's code to it.
     */
    @Test
    public void weChatLoginAnswersJsWithTheCodeWeChatSendsBack() {
        List<Object> got = new ArrayList<>();
        app.callModuleMethod("event", "loginWX", PageTest.collector(got));
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "starry";
        // WeChat itself (not on this host) would deliver the response to the entry screen
        Robolectric.buildActivity(com.dalrilin.meetinstarry.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
        assertEquals("wx-code-1", ((Map<?, ?>) got.get(0)).get("code"));
    }

    /**
     * A pay response with error code -2 must still answer the pay callback exactly once, with the
     * code passed through unchanged.
     */
    @Test
    public void weChatPayCancelledOrFailedStillAnswersJs() {
        List<Object> got = new ArrayList<>();
        // The request parameters are fixed strings; only the callback is observed.
        app.callModuleMethod("event", "WXPay", "app", "partner", "prepay", "nonce", "1700000000", "sign", PageTest.collector(got));
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = -2;
        Robolectric.buildActivity(com.dalrilin.meetinstarry.wxapi.WXPayEntryActivity.class).setup().get().onResp(resp);
        assertEquals(1, got.size());
        assertEquals(-2, ((Map<?, ?>) got.get(0)).get("errCode"));
    }

    /**
     * recorder(calls, name) adds name to calls when its callback fires. The join must set
     * RtcManager's channelId and fire the third callback, and leaveChannel must reset the id to
     * null.
     */
    @Test
    public void voiceRoomJoinTellsJsWhenTheChannelIsJoined() {
        List<String> calls = new ArrayList<>();
        app.callModuleMethod("event", "joinChannel", "room1", "token1", "7",
                PageTest.recorder(calls, "connect"), PageTest.recorder(calls, "message"), PageTest.recorder(calls, "joined"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("room1", RtcManager.getInstance().channelId);
        assertTrue(calls.toString(), calls.contains("joined"));
        app.callModuleMethod("event", "leaveChannel");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, RtcManager.getInstance().channelId);
    }

    /**
     * A second engine joins the same channel as uid 8, while the module joined as "7". Its join
     * must send nothing to the connect callback, and its leave must send one map with the channel
     * id and a message.
     */
    @Test
    public void peerLeavingAOneToOneCallTellsJs() throws Exception {
        List<Object> connect = new ArrayList<>();
        app.callModuleMethod("event", "joinChannel", "call1", "token1", "7",
                PageTest.collector(connect), PageTest.collector(new ArrayList<>()), PageTest.collector(new ArrayList<>()));
        io.agora.rtc.RtcEngine peer = io.agora.rtc.RtcEngine.create(WXApplication.instance, "app", new io.agora.rtc.IRtcEngineEventHandler() {
        });
        peer.joinChannel("token2", "call1", null, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connect.isEmpty());
        peer.leaveChannel();
        shadowOf(Looper.getMainLooper()).idle();
        // Copying into a TreeMap sorts the keys, so the string compare does not depend on the
        // map's own order.
        assertEquals("{channelId=call1, msg=对方退出聊天}", String.valueOf(new java.util.TreeMap<>((Map<?, ?>) connect.get(0))));
        app.callModuleMethod("event", "leaveChannel");
    }

    /**
     * With no messaging client, the join must still fire joined alone and create no messaging
     * channel.
     */
    @Test
    public void callJoinGoesOnWithoutAMessagingClient() {
        RtcManager rtc = RtcManager.getInstance();
        io.agora.rtm.RtmClient client = rtc.rtmClient;
        rtc.rtmClient = null; // as getInstance leaves it when the messaging client cannot be made
        try {
            List<String> calls = new ArrayList<>();
            app.callModuleMethod("event", "joinChannel", "call2", "token1", "7",
                    PageTest.recorder(calls, "connect"), PageTest.recorder(calls, "message"), PageTest.recorder(calls, "joined"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[joined]", calls.toString());
            assertEquals(null, rtc.rtmChannel);
            app.callModuleMethod("event", "leaveChannel");
        } finally {
            // RtcManager is a singleton, so the original client is put back in finally even when
            // an assertion fails.
            rtc.rtmClient = client;
        }
    }

    /**
     * old.log is backdated 3 × 24 × 3600 × 1000 = 259,200,000 ms, three days; new.log is fresh and
     * empty.log has no bytes.
     */
    @Test
    public void crashLogsAreListedForJsAndOldOnesCleared() throws Exception {
        java.io.File dir = new java.io.File(org.apache.weex.WXEnvironment.getCrashFilePath(WXApplication.instance));
        java.io.File old = new java.io.File(dir, "old.log");
        java.nio.file.Files.write(old.toPath(), "crash".getBytes());
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        java.nio.file.Files.write(new java.io.File(dir, "new.log").toPath(), "crash".getBytes());
        new java.io.File(dir, "empty.log").createNewFile();
        List<Object> got = new ArrayList<>();
        app.callModuleMethod("event", "fetchCrashFiles", PageTest.collector(got));
        // A count of 2 shows the empty file is not listed.
        assertEquals(2, ((Map<?, ?>) got.get(0)).get("count"));
        // With argument 2, the three-day-old file is removed and the fresh one is kept.
        app.callModuleMethod("event", "clearCrashLogs", 2);
        assertTrue(!old.exists() && new java.io.File(dir, "new.log").exists());
    }

    /** A listener of the given type that hands every onMessageReceived message's text to heard. */
    static <T> T messages(Class<T> type, List<String> heard) {
        // Every call on the proxy returns null, which suits only interfaces whose methods return
        // void or objects.
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onMessageReceived")) {
                heard.add(((io.agora.rtm.RtmMessage) args[0]).getText());
            }
            return null;
        }));
    }

    @Test
    public void roomChannelMessagesPassBetweenMembers() throws Exception {
        // The module logs in as user 7 and joins room3, with the 2 passed as given; a peer client
        // logged in as 8 then joins the same channel.
        app.callModuleMethod("message", "rtmLogin", "7", "rtm-token", PageTest.collector(new ArrayList<>()));
        List<Object> heard = new ArrayList<>();
        app.callModuleMethod("event", "joinRtmChannel", "room3", 2, PageTest.collector(heard));
        List<String> peerHeard = new ArrayList<>();
        io.agora.rtm.RtmClient peer = io.agora.rtm.RtmClient.createInstance(WXApplication.instance, "app", messages(io.agora.rtm.RtmClientListener.class, peerHeard));
        peer.login("token8", "8", null);
        io.agora.rtm.RtmChannel channel = peer.createChannel("room3", messages(io.agora.rtm.RtmChannelListener.class, peerHeard));
        channel.join(null);
        io.agora.rtm.RtmMessage gift = peer.createMessage();
        gift.setText("{\"gift\":1}");
        channel.sendMessage(gift, null);
        // The peer's text must reach the module's callback as content, with fromUserId 8.
        assertEquals("{content={\"gift\":1}, fromUserId=8}", String.valueOf(new java.util.TreeMap<>((Map<?, ?>) heard.get(0))));
        app.callModuleMethod("event", "sendRoomChannelMsg", "hello");
        // Both peer listeners feed peerHeard, so "[hello]" also shows that the peer received
        // nothing besides the room message.
        assertEquals("[hello]", peerHeard.toString());
    }

    @Test
    public void theSpeakersVolumeReachesTheRoomPageUntilTheMicIsClosedOrTheRoomLeft() throws Exception {
        // The test microphone gives +8000 for samples 0–15, −8000 for 16–31, and so on, switching
        // sign every 16 samples.
        PageTest.microphone(n -> (n / 16) % 2 == 0 ? 8000 : -8000); // a steady square-wave tone
        List<Object> ignored = new ArrayList<>();
        // Joins as user 8, sets role "1" and opens the mic so the test input is sent; the first
        // registerRtcCallback callback collects volume reports.
        app.callModuleMethod("event", "joinRoomChannel", "room-1", "token1", "8", "1", "1", 1, PageTest.collector(ignored),
                PageTest.collector(ignored), PageTest.collector(ignored), PageTest.collector(ignored), PageTest.collector(ignored));
        app.callModuleMethod("event", "setUserRole", "1", PageTest.collector(ignored));
        app.callModuleMethod("event", "openRoomMic");
        List<Object> volumes = new ArrayList<>();
        app.callModuleMethod("event", "registerRtcCallback", PageTest.collector(volumes), PageTest.collector(ignored));
        // Clears old reports, then for up to 100 rounds advances the looper 300 ms and sleeps 20
        // ms until a report arrives, at most 30 s of looper time. If none arrives, get(0) throws
        // and the test fails.
        java.util.function.IntSupplier nextVolume = () -> {
            volumes.clear();
            for (int i = 0; i < 100 && volumes.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            com.alibaba.fastjson.JSONObject talker = com.alibaba.fastjson.JSON.parseArray((String) ((Map<?, ?>) volumes.get(0)).get("talkers")).getJSONObject(0);
            // The first talker must be uid 0, which Agora uses for the local user in volume
            // reports.
            assertEquals(0, talker.getIntValue("uid"));
            return talker.getIntValue("volume");
        };
        assertTrue(nextVolume.getAsInt() > 0);
        app.callModuleMethod("event", "closeRoomMic");
        shadowOf(Looper.getMainLooper()).idle();
        // With the mic closed, reports keep coming but the local volume must read 0.
        assertEquals(0, nextVolume.getAsInt());
        app.callModuleMethod("event", "leaveChannel");
        shadowOf(Looper.getMainLooper()).idle();
        volumes.clear();
        // After leaving, five 300 ms rounds (1.5 s of looper time) must bring no report at all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(20);
        }
        assertTrue(volumes.isEmpty());
    }

    /**
     * The fourth callback ("mixing") must fire once when the copied MP3 ends and again at once for
     * the non-audio file; "live" and "failed" never fire in this run.
     */
    @Test
    public void roomMusicTellsJsWhenItEndsOrCannotPlay() throws Exception {
        List<String> calls = new ArrayList<>();
        app.callModuleMethod("event", "joinRoomChannel", "room2", "token1", "7", "1", "1", 3, PageTest.recorder(calls, "joined"),
                PageTest.recorder(calls, "live"), PageTest.collector(new ArrayList<>()), PageTest.recorder(calls, "mixing"), PageTest.recorder(calls, "failed"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both files go into getMusicDir because playBackgroundMusic is given only their names.
        java.io.File dir = RtcManager.getInstance().getMusicDir();
        try (java.io.InputStream in = WXApplication.instance.getAssets().open("resources/music/call.mp3")) {
            java.nio.file.Files.copy(in, new java.io.File(dir, "beep.mp3").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        java.nio.file.Files.write(new java.io.File(dir, "broken.mp3").toPath(), "not audio".getBytes());
        app.callModuleMethod("event", "playBackgroundMusic", "beep.mp3");
        // 500 ms of looper time is too short for the song to end, so only joined has fired; 2 s
        // more reach the end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("[joined]", calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("[joined, mixing]", calls.toString());
        app.callModuleMethod("event", "playBackgroundMusic", "broken.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[joined, mixing, mixing]", calls.toString());
        app.callModuleMethod("event", "leaveChannel");
    }

    /**
     * A local HTTP server answers /gift.svga with three bytes and an announced length of 3.
     */
    @Test
    public void svgaUrlPlaysOverAPageAndGivesThePageBack() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gift.svga", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        try {
            WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The child count before playSVGA marks the index where the player view is appended.
            int before = page.container.getChildCount();
            List<String> calls = new ArrayList<>();
            app.callModuleMethod("event", "playSVGA", "http://127.0.0.1:" + server.getAddress().getPort() + "/gift.svga", 1, PageTest.recorder(calls, "done"));
            // The player is read right after playSVGA, because it is removed from the container
            // once done fires.
            android.widget.ImageView player = (android.widget.ImageView) page.container.getChildAt(before);
            PageElementsTest.await(() -> !calls.isEmpty());
            assertEquals("[done]", calls.toString());
            assertTrue(player.getDrawable() instanceof com.opensource.svgaplayer.SVGADrawable);
            // After done, the player holds an SVGADrawable and the container is back to its
            // earlier child count.
            assertEquals(before, page.container.getChildCount());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A MainActivity is set up first. Pressing the negative button must fire only the cancel
     * recorder and dismiss the dialog.
     */
    @Test
    public void cancelModalAnswersTheButtonThatWasPressed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> calls = new ArrayList<>();
        app.callModuleMethod("event", "showCancelModal", "提示", "确定退出?", "确定", "取消",
                PageTest.recorder(calls, "ok"), PageTest.recorder(calls, "cancel"));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("[cancel]", calls.toString());
        assertTrue(!dialog.isShowing());
    }

    /**
     * A 2048-byte file in the cache folder must be gone once the single cleared callback fires.
     */
    @Test
    public void clearingCachesEmptiesTheCacheFolder() throws Exception {
        java.io.File junk = new java.io.File(WXApplication.instance.getCacheDir(), "junk.bin");
        java.nio.file.Files.write(junk.toPath(), new byte[2048]);
        List<String> calls = new ArrayList<>();
        app.callModuleMethod("event", "clearCaches", PageTest.recorder(calls, "cleared"));
        assertEquals("[cleared]", calls.toString());
        assertTrue(!junk.exists());
    }

    /**
     * The current test's storage server; null in tests that never call startStorage.
     */
    UploadServer server;

    /** The storage replacement on a free port, with the app's upload host pointed at it. */
    void startStorage() throws java.io.IOException {
        // Port 0 lets the system pick a free port, and each run gets a new temporary folder.
        // upload.host is set from the started server's port, and since uploadConfig reads it on
        // each call, the test's uploads go there.
        System.setProperty("storage.port", "0");
        System.setProperty("storage.dir", java.nio.file.Files.createTempDirectory("storage").toString());
        server = UploadServer.start();
        System.setProperty("upload.host", "http://127.0.0.1:" + server.port());
    }

    /**
     * Runs after every test; clearing the properties sends later tests back to the defaults.
     */
    @After
    public void stopStorage() {
        if (server != null) server.stop();
        System.clearProperty("upload.host");
        System.clearProperty("storage.port");
        System.clearProperty("storage.dir");
    }

    /**
     * Seconds since the epoch, one hour ahead, for token deadlines: at 5,000,000 ms it returns
     * 5000 + 3600 = 8600.
     */
    static long inAnHour() {
        return System.currentTimeMillis() / 1000 + 3600;
    }

    @Test
    public void anImageUploadLandsInStorageAndJsGetsTheAnswerButABadTokenIsRefused() throws Exception {
        startStorage();
        java.io.File image = java.io.File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(image.toPath(), "a photo".getBytes());
        // A token for the photos store with no custom answer body.
        String token = server.token("photos", inAnHour(), null);
        Map<?, ?> answer = upload("uploadImage", "img/1.jpg", token, image);
        assertEquals(200, answer.get("code"));
        assertEquals("img/1.jpg", answer.get("key"));
        assertEquals("a photo", new String(java.nio.file.Files.readAllBytes(server.file("photos", "img/1.jpg").toPath())));
        // The forged token keeps the text before the first ':' and from the last ':' on, so
        // "ak:sig:rest" becomes "ak:forged:rest". Storage must answer 401 and write nothing.
        String forged = token.substring(0, token.indexOf(':')) + ":forged" + token.substring(token.lastIndexOf(':'));
        assertEquals(401, upload("uploadImage", "img/2.jpg", forged, image).get("code"));
        assertTrue(!server.file("photos", "img/2.jpg").exists());
    }

    @Test
    public void aVideoOver2MbUploadsInChunksWithTheCodeTheTokenAsksForButABadTokenIsRefused() throws Exception {
        startStorage();
        java.io.File video = java.io.File.createTempFile("clip", ".mp4");
        // 3 MiB of bytes from seed 7, the same on every run and over the 2 MB limit named in the
        // test.
        byte[] bytes = new byte[3 * 1024 * 1024];
        new java.util.Random(7).nextBytes(bytes);
        java.nio.file.Files.write(video.toPath(), bytes);
        // The token asks storage to answer with this body, with $(key) filled in with the upload
        // key.
        String token = server.token("videos", inAnHour(), "{\"code\":200,\"key\":\"$(key)\"}");
        List<Object> got = new ArrayList<>();
        app.callModuleMethod("event", "uploadVideo", token, "v/1.mp4", "file://" + video.getPath(), PageTest.collector(got));
        await(() -> !got.isEmpty());
        assertEquals(true, ((Map<?, ?>) got.get(0)).get("suc"));
        assertTrue(java.util.Arrays.equals(bytes, java.nio.file.Files.readAllBytes(server.file("videos", "v/1.mp4").toPath())));
        String forged = token.substring(0, token.indexOf(':')) + ":forged" + token.substring(token.lastIndexOf(':'));
        got.clear();
        app.callModuleMethod("event", "uploadVideo", forged, "v/2.mp4", "file://" + video.getPath(), PageTest.collector(got));
        await(() -> !got.isEmpty());
        // The refused answer carries code 401, the key and suc false.
        assertEquals("{code=401, key=v/2.mp4, suc=false}", String.valueOf(new java.util.TreeMap<>((Map<?, ?>) got.get(0))));
        assertTrue(!server.file("videos", "v/2.mp4").exists());
    }

    @Test
    public void anUploadedFileIsDeletedHere() throws Exception {
        startStorage();
        java.io.File log = java.io.File.createTempFile("call", ".log");
        java.nio.file.Files.write(log.toPath(), "call log".getBytes());
        // uploadFile takes the path, key, token and 0 and gets no callback, so the test waits for
        // the local file to disappear after the upload.
        app.callModuleMethod("event", "uploadFile", log.getPath(), "logs/1.log", server.token("logs", inAnHour(), null), 0);
        await(() -> !log.exists());
        assertTrue(!log.exists());
        assertEquals("call log", new String(java.nio.file.Files.readAllBytes(server.file("logs", "logs/1.log").toPath())));
    }

    /** Runs the main looper until done holds (background uploads post their answers to it). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 50 ms sleep plus a looper drain, about 10 s in all. On timeout it
        // returns quietly, and the caller's next assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Calls an upload method with key, token and file URL in that order and returns the first
     * answer.
     */
    private Map<?, ?> upload(String method, String key, String token, java.io.File file) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        app.callModuleMethod("event", method, key, token, "file://" + file.getPath(), PageTest.collector(got));
        await(() -> !got.isEmpty());
        return (Map<?, ?>) got.get(0);
    }

    @Test
    public void roomMusicListShowsTheDownloadedSongsNewestFirst() throws Exception {
        // The list is read from RtcManager's cache folder. Modified times of 1000 and 2000 ms make
        // new.m4a the newer file, and notes.txt must be left out.
        java.io.File dir = RtcManager.getInstance().getCacheDir();
        java.io.File old = new java.io.File(dir, "old.mp3");
        java.io.File fresh = new java.io.File(dir, "new.m4a");
        java.nio.file.Files.write(old.toPath(), new byte[16]);
        java.nio.file.Files.write(fresh.toPath(), new byte[16]);
        java.nio.file.Files.write(new java.io.File(dir, "notes.txt").toPath(), new byte[4]);
        old.setLastModified(1000L);
        fresh.setLastModified(2000L);
        List<Object> got = new ArrayList<>();
        app.callModuleMethod("event", "fetchNativeMusicList", PageTest.collector(got));
        assertTrue(got.get(0).toString(), got.get(0).toString().contains("[new.m4a, old.mp3]"));
    }

    @Test
    public void linkPreviewReadsTitleAndImageFromThePage() throws Exception {
        // The served page has a title and an og:image meta tag; fetchHtmlInfo gets the selectors
        // "title" and "meta[property=og:image]", two empty strings and a user agent.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/post", exchange -> {
            byte[] page = "<html><head><title>星空</title><meta property=\"og:image\" content=\"http://img/1.png\"></head></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            // invoke counts the latch down, so the wait ends at the answer or after 10 s.
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            List<Object> got = new ArrayList<>();
            app.callModuleMethod("event", "fetchHtmlInfo", "http://127.0.0.1:" + server.getAddress().getPort() + "/post",
                    "title", "meta[property=og:image]", "", "", "test-agent", new JSCallback() {
                        @Override
                        public void invoke(Object data) {
                            got.add(data);
                            done.countDown();
                        }

                        @Override
                        public void invokeAndKeepAlive(Object data) {
                            invoke(data);
                        }
                    });
            assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
            Map<?, ?> info = (Map<?, ?>) got.get(0);
            assertEquals("星空", info.get("title"));
            assertEquals("http://img/1.png", info.get("image"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void musicDownloadThatBreaksOffOrIsRefusedReportsFailureAndLeavesNoFile() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // cut.mp3 announces 200 KiB (204,800 bytes) but sends 100 KiB and closes. gone.mp3 answers
        // 404 with length -1, which means no body.
        server.createContext("/cut.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 200 * 1024);
            exchange.getResponseBody().write(new byte[100 * 1024]);
            exchange.close();
        });
        server.createContext("/gone.mp3", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            for (String name : new String[]{"cut.mp3", "gone.mp3"}) {
                java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
                List<Object> last = new ArrayList<>();
                app.callModuleMethod("event", "downloadMusic", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, name, new JSCallback() {
                    @Override
                    public void invoke(Object data) {
                        last.add(data);
                        done.countDown();
                    }

                    // Progress updates are ignored here; only the final invoke is checked.
                    @Override
                    public void invokeAndKeepAlive(Object data) {
                    }
                });
                assertTrue(name, done.await(10, java.util.concurrent.TimeUnit.SECONDS));
                // Both cases must report failed and leave no partial file in the music folder.
                assertEquals(true, ((Map<?, ?>) last.get(0)).get("failed"));
                assertTrue(name, !new java.io.File(RtcManager.getInstance().getMusicDir(), name).exists());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void musicDownloadReportsProgressAndLandsInTheRoomMusicFolder() throws Exception {
        // A 204,800-byte song, served in full.
        byte[] song = new byte[200 * 1024];
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.mp3", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            exchange.getResponseBody().write(song);
            exchange.close();
        });
        server.start();
        try {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            List<Object> progress = new ArrayList<>();
            app.callModuleMethod("event", "downloadMusic", "http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3", "song.mp3", new JSCallback() {
                @Override
                public void invoke(Object data) {
                    progress.add(data);
                    done.countDown();
                }

                // invokeAndKeepAlive collects progress and invoke adds the final answer, so more
                // than one entry shows at least one progress update came before finish=1.
                @Override
                public void invokeAndKeepAlive(Object data) {
                    progress.add(data);
                }
            });
            assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals(1, ((Map<?, ?>) progress.get(progress.size() - 1)).get("finish"));
            assertTrue(progress.size() > 1);
            // The saved file must hold all 204,800 bytes.
            assertEquals(song.length, new java.io.File(RtcManager.getInstance().getMusicDir(), "song.mp3").length());
        } finally {
            server.stop(0);
        }
    }
}
