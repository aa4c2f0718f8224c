/*
 * Pins app rules that have no page flow of their own: the chat manager singleton's host whitelist
 * and word masking, remembered permission refusals, and back-key handling per page. It also covers
 * video transcoding, which is gated on the licence status held in NotifyManager.Holder.INSTANCE.
 * That status is static and shared, so the test that sets it to Authorized restores UnCheck in
 * finally. This keeps the result of each test independent of run order.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaFormat;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.RongChatManager;
import app.media.transcode.NotifyManager;
import app.permission.core.PermissionManager;
import app.permission.core.PermissionCallback;
import app.permission.core.PermissionRequest;
import app.video.TranscodeListener;
import app.video.Transcoder;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void chatLinksOpenOnlyForWhitelistedHostsAndBlockedWordsAreMasked() {
        RongChatManager chat = RongChatManager.getInstance();
        // Whitelists are replaced directly on the singleton, so the checks below depend only on
        // these entries.
        chat.exactWhitelist = new HashMap<>();
        chat.exactWhitelist.put("a.example", 1);
        chat.prefixWhitelist = new ArrayList<>(Arrays.asList("m."));
        // a.example passes by exact match and m.shop.example by the "m." prefix; b.example matches
        // neither list.
        assertTrue(chat.isWhitelistedHost("a.example"));
        assertTrue(chat.isWhitelistedHost("m.shop.example"));
        assertFalse(chat.isWhitelistedHost("b.example"));
        chat.blockedKeywords = new HashMap<>();
        chat.blockedKeywords.put("微信", 1);
        // Each character of the blocked word becomes one asterisk: the two-character keyword
        // inside 加我微信号 turns into ** and leaves 加我**号.
        assertEquals("加我**号", chat.filterText("加我微信号"));
    }

    @Test
    public void aRefusedPermissionIsRememberedAndNotAskedAgain() {
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
        List<String> calls = new ArrayList<>();
        PermissionCallback listener = new PermissionCallback() {
            @Override
            public void onPermissionsDismiss(int requestCode, List<String> rejected) {
                calls.add("dismiss" + rejected);
            }
        };
        PermissionRequest request = new PermissionRequest();
        // The activity's outgoing permission request must carry this code, and the result below is
        // delivered back under it.
        request.requestCode = 7;
        request.permissions = new String[]{Manifest.permission.CAMERA};
        request.listener = listener;
        request.execute();
        assertEquals(7, shadowOf(page).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED, so CAMERA lands in the rejected list passed to
        // onPermissionsDismiss.
        PermissionManager.getInstance().onRequestPermissionsResult(7, request.permissions, new int[]{-1});
        assertEquals("[dismiss[android.permission.CAMERA]]", calls.toString());
        // No new result is fed in, yet the listener fires again: the refusal is answered from
        // memory.
        request.execute();
        assertEquals("[dismiss[android.permission.CAMERA], dismiss[android.permission.CAMERA]]", calls.toString());
    }

    @Test
    public void loginAndProfilePagesKeepTheBackKey() {
        WXPageActivity edit = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "editProfile.js")).setup().get();
        // A true return means the edit-profile page consumed the back-key release.
        assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        WXPageActivity home = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
        // On home, a full down/up pair is let through and finishes the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void transcodingWaitsForTheLicenceWhichThisBuildNeverGets() throws Exception {
        File in = File.createTempFile("input", ".mp4");
        List<String> calls = new ArrayList<>();
        TranscodeListener listener = new TranscodeListener() {
            @Override
            public void onSaveVideoSuccess(String path) {
                calls.add("ok");
            }

            @Override
            public void onSaveVideoFailed(int code) {
                calls.add("failed" + code);
            }

            @Override
            public void onProgressUpdate(float progress) {
            }

            @Override
            public void onSaveVideoCanceled() {
            }
        };
        // While the status is UnCheck, transcode returns false at once, and neither success nor
        // failure is reported to the listener.
        assertFalse(new Transcoder(WXApplication.instance, in.getPath(), in.getPath() + ".out.mp4").transcode(720, 1280, 1000000, listener));
        assertEquals(NotifyManager.AuthStatus.UnCheck, NotifyManager.Holder.INSTANCE.authStatus);
        assertEquals("[]", calls.toString());
    }

    @Test
    public void withTheLicenceGrantedJsCompressesAVideoFrameByFrame() throws Exception {
        File in = File.createTempFile("clip", ".mp4");
        // Three 2-byte chunks starting 1, 2 and 3 fill the decoder's 2-byte input buffers in turn.
        // After decode and encode each becomes one byte, so the output file is exactly {1, 2, 3}.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 32, 16);
        format.setLong(MediaFormat.KEY_DURATION, 100000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(in.getPath()), format, new byte[]{1, 0, 2, 0, 3, 0});
        // Decoder: a 2-byte sample becomes a 32x16 NV12 frame of its first byte; encoder: a frame becomes its first luma byte.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(2, 768, (src, dst) -> {
            // 768 = 32*16*3/2, the NV12 frame size. The first 512 bytes (the 32x16 luma plane)
            // repeat the sample's first byte and the rest are chroma set to 128; get(position)
            // reads without advancing.
            for (int i = 0; src.hasRemaining() && i < 768; i++) dst.put(i < 512 ? src.get(src.position()) : (byte) 128);
        }));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(768, 1, (src, dst) -> {
            // Reads the first luma byte, which is the original sample's first byte.
            if (src.hasRemaining()) dst.put(src.get(src.position()));
        }));
        // Brings up the app-wide Weex instance that the module call below goes through.
        WXApplication.instance.initSdks();
        List<Object> got = Collections.synchronizedList(new ArrayList<>());
        // The licence server's success answer, handed by the test itself (AuthCheckTask sets this on HTTP 200).
        NotifyManager.Holder.INSTANCE.authStatus = NotifyManager.AuthStatus.Authorized;
        try {
            WXApplication.instance.weexInstance.callModuleMethod("event", "compressVideo", "file://" + in.getPath(), PageTest.collector(got));
            // Stops on success (finish=true) or on any reported failure, so a failing transcode
            // ends the wait early.
            EventModuleTest.await(() -> got.toString().contains("finish=true") || got.toString().contains("failed"));
        } finally {
            // Restored even when the wait or call throws, because the status is static and later
            // tests expect UnCheck.
            NotifyManager.Holder.INSTANCE.authStatus = NotifyManager.AuthStatus.UnCheck;
        }
        Map<?, ?> done = (Map<?, ?>) got.get(got.size() - 1);
        assertEquals(got.toString(), true, done.get("finish"));
        // The first callback is a progress map with finish false, showing that results stream in
        // before the final one.
        assertEquals(false, ((Map<?, ?>) got.get(0)).get("finish"));
        assertEquals(32, done.get("width"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(((String) done.get("url")).substring(7)).toPath()));
    }
}
