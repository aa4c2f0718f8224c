/*
 * Robolectric tests of the native modules a Weex page calls by name through callModuleMethod. They
 * cover the http module against a throwaway local HttpServer, the water module's Alipay payment,
 * audio permission checks, music playback on Robolectric's shadow MediaPlayer, and microphone
 * recording through the shadow AudioRecord and the recorder service. Answers come back through
 * JSCallbacks that record into lists. Several modules answer from background threads, so the tests
 * wait with a latch, with PageElementsTest.await, or with a sleep before draining the main looper.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    WXPageActivity page;

    @Before
    public void openPage() {
        WXApplication.instance.initWeexEngine();
        page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
    }

    @Test
    public void httpFetchPostsAndReturnsTheParsedAnswer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back later through
        // getAddress().getPort(); a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Echoes the request body inside a JSON object, so the answer proves the POST body
            // arrived; a body of a=1 comes back as {"echo":"a=1"}.
            byte[] answer = ("{\"echo\":\"" + body + "\"}").getBytes(StandardCharsets.UTF_8);
            // The exact byte length is declared, and try-with-resources closes the body so the
            // exchange completes.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            JSONObject request = new JSONObject();
            request.put("method", "POST");
            request.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
            request.put("headers", new JSONObject());
            request.put("body", "a=1");
            request.put("timeout", 5000);
            CountDownLatch done = new CountDownLatch(1);
            List<Object> got = new ArrayList<>();
            // The callback counts the latch down on its first answer. invokeAndKeepAlive is routed
            // to invoke, so either way the module answers is caught.
            page.wxInstance.callModuleMethod("http", "fetch", request, new org.apache.weex.bridge.JSCallback() {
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
            // Waits at most 10 s; false means no answer arrived at all.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // The answer's text is passed as the assertion message, so a failure shows what came
            // back instead of a bare false.
            assertTrue(got.get(0).toString(), got.get(0).toString().contains("status=200"));
            assertTrue(got.get(0).toString().contains("a=1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpFetchAnswersWithoutHeadersAndForOtherMethods() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            // The declared length of 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        try {
            List<Object> got = new ArrayList<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
            JSONObject noHeaders = new JSONObject();
            noHeaders.put("method", "POST");
            noHeaders.put("url", url);
            // A request with no headers key must still get its 200 answer.
            page.wxInstance.callModuleMethod("http", "fetch", noHeaders, PageTest.collector(got));
            // Polls until the single answer arrives, for about 5 s at most.
            PageElementsTest.await(() -> got.size() == 1);
            assertTrue(got.toString(), got.get(0).toString().contains("status=200"));
            JSONObject get = new JSONObject();
            get.put("method", "GET");
            get.put("url", url);
            // The GET request and the empty request are not awaited. The assertion on the next
            // lines expects both to have answered already with {status=-1}, without any round trip
            // to the server.
            page.wxInstance.callModuleMethod("http", "fetch", get, PageTest.collector(got));
            page.wxInstance.callModuleMethod("http", "fetch", new JSONObject(), PageTest.collector(got));
            assertEquals("[{status=-1}, {status=-1}]", got.subList(1, got.size()).toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void alipayAnswersUnpaidSoJsHearsNothing() throws Exception {
        List<String> calls = new ArrayList<>();
        // No payment answer is queued here. The test gives a late callback 300 ms plus a drained
        // main looper to show up, and expects none.
        page.wxInstance.callModuleMethod("water", "findWater", "order=1", PageTest.recorder(calls, "paid"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", calls.toString());
    }

    @Test
    public void recordingPermissionGrantedLetsJsRecord() {
        List<String> calls = new ArrayList<>();
        // Both permissions are granted before the call, and the assertion follows with no wait, so
        // the module must answer synchronously when the permissions are already held.
        shadowOf(WXApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        page.wxInstance.callModuleMethod("audio", "tryRecordingPermissions", PageTest.recorder(calls, "granted"));
        assertEquals("[granted]", calls.toString());
    }

    @Test
    public void matchMusicPlaysAndLoops() {
        List<Object> sources = new ArrayList<>();
        // Records every data source handed to a player, and gives each one a 1000 ms duration.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        List<org.robolectric.shadows.ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps each new player's shadow, in creation order, so the first player can be inspected
        // afterwards.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        page.wxInstance.callModuleMethod("audio", "playAudio", 1);
        // 1.5 s of looper time passes the 1000 ms end of the first play once, which yields exactly
        // two sources.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // played to its end and started again, the finished player released
        assertEquals(2, sources.size());
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void voiceRecordedFromTheMicrophoneReachesJsWithItsLength() throws Exception {
        // Every read fills the requested range with byte 1, so the samples in the saved WAV are
        // non-silent and recognisable.
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 1);
                return sizeInBytes;
            }
        });
        // Every player reports 2900 ms, and the test expects a recordingTime of 2 for this
        // recording.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2900, 0));
        android.app.Application app = WXApplication.instance;
        page.wxInstance.callModuleMethod("audio", "startRecording");
        // Robolectric does not run started services by itself. The service is therefore built from
        // the intent the module started, created, and sent that command with start id 1.
        org.robolectric.android.controller.ServiceController<com.zlw.main.recorderlib.recorder.RecordService> service =
                Robolectric.buildService(com.zlw.main.recorderlib.recorder.RecordService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Gives the recording thread time to read some audio before stopping.
        Thread.sleep(100);
        List<Object> got = new ArrayList<>();
        page.wxInstance.callModuleMethod("audio", "stopRecording", PageTest.collector(got));
        // Stopping starts the service again with a second intent, which is delivered to the same
        // service instance as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        PageElementsTest.await(() -> !got.isEmpty());
        java.util.Map<?, ?> voice = (java.util.Map<?, ?>) got.get(0);
        assertEquals(2, voice.get("recordingTime"));
        // voiceUrl carries a seven-character scheme prefix, which substring(7) removes to get a
        // file path.
        byte[] wav = java.nio.file.Files.readAllBytes(new java.io.File(((String) voice.get("voiceUrl")).substring(7)).toPath());
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // A canonical WAV header is 44 bytes, so byte 44 is the first sample byte and must be the
        // 1 the fake microphone wrote.
        assertTrue(wav.length > 44 && wav[44] == 1);
    }
}
