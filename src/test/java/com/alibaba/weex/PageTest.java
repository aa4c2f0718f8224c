/*
 * Lifecycle tests of WXPageActivity and WXDialogPageActivity, plus the static helpers the other
 * test classes share. page builds the intent that opens a bundle. recorder and collector give
 * JSCallbacks that log calls or answers into a list in arrival order. microphone feeds
 * Robolectric's shadow AudioRecord with generated samples.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.apache.weex.bridge.JSCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    static Intent page(Class<?> cls, String path) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).setData(Uri.parse("file://assets/resources/js/page/" + path));
    }

    /**
     * Logs only the name and drops the data, for both ways of answering. The list therefore shows
     * which callbacks fired and in what order, as in [right, broadcast, tab1, back].
     */
    public static JSCallback recorder(List<String> calls, String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                calls.add(name);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                calls.add(name);
            }
        };
    }

    /** A JS callback that keeps every answer it gets. */
    public static JSCallback collector(List<Object> into) {
        // Repeated keep-alive answers pile up in order, so a test can count answers or pick the
        // first.
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                into.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                into.add(data);
            }
        };
    }

    /** Feeds the microphone at a microphone's pace with 16-bit little-endian samples, sample(n) the n-th of a read. */
    static void microphone(java.util.function.IntUnaryOperator sample) {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeps 10 ms per read to keep a microphone's pace. An interruption returns 0
                    // bytes read.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                // The i + 1 < sizeInBytes bound leaves an odd trailing byte untouched. Sample n
                // fills bytes 2n and 2n + 1, low byte first, so a value of 258 is written as 2
                // then 1.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    int value = sample.applyAsInt(i / 2);
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                return sizeInBytes;
            }
        });
    }

    @Test
    public void pageRendersItsBundleAndTellsJsWhenItAppears() {
        // Only created, so the listeners can be added before start and resume fire viewWillAppear.
        ActivityController<WXPageActivity> controller = Robolectric.buildActivity(WXPageActivity.class, page(WXPageActivity.class, "home.js")).create();
        WXPageActivity activity = controller.get();
        List<String> heard = new ArrayList<>();
        activity.wxInstance.addEventListener("viewWillAppear", recorder(heard, "viewWillAppear"));
        activity.wxInstance.addEventListener("viewDisappear", recorder(heard, "viewDisappear"));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The home bundle rendered one root view, and without hideNavi the action bar stays
        // visible.
        assertEquals(1, activity.container.getChildCount());
        assertEquals(View.VISIBLE, activity.actionBar.getVisibility());
        // Pausing must fire viewDisappear after viewWillAppear.
        controller.pause();
        assertEquals("[viewWillAppear, viewDisappear]", heard.toString());
    }

    @Test
    public void missingBundleShowsTheRenderError() {
        // A bundle that does not exist must end in a toast starting with the render error text.
        Robolectric.buildActivity(WXPageActivity.class, page(WXPageActivity.class, "nowhere.js")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("errCode:2|-1002 Render ERROR:"));
    }

    @Test
    public void chatBarPageIsTheCurrentPageAndHidesTheBar() {
        // Even without hideNavi, a chat-bar page hides the bar and becomes the static current
        // page.
        WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class, page(WXPageActivity.class, "chatBar.js")).setup().get();
        assertEquals(activity, WXApplication.currentPageActivity);
        assertEquals(View.GONE, activity.actionBar.getVisibility());
        // The page is finished before it pauses; paused while finishing, it must clear the static
        // current page.
        activity.finish();
        activity.onPause();
        assertEquals(null, WXApplication.currentPageActivity);
    }

    @Test
    public void backButtonGoesToJsWhenItAskedElseCloses() {
        WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class, page(WXPageActivity.class, "home.js")).setup().get();
        List<String> calls = new ArrayList<>();
        // The callback is set directly on the page. While it is set, the left button goes to JS
        // and the page stays; once it is null, the same button finishes the page.
        activity.leftBarCallback = recorder(calls, "back");
        activity.leftButton.performClick();
        assertEquals("[back]", calls.toString());
        assertFalse(activity.isFinishing());
        activity.leftBarCallback = null;
        activity.leftButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void result100UnwindsThePage() {
        WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class, page(WXPageActivity.class, "home.js")).setup().get();
        // A result code of 100 must finish this page and pass 100 on as its own result.
        activity.onActivityResult(1, 100, null);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void dialogPageRendersItsBundle() {
        WXDialogPageActivity activity = Robolectric.buildActivity(WXDialogPageActivity.class, page(WXDialogPageActivity.class, "mine.js")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.containerView.getChildCount());
    }

    @Test
    public void dialogPageClosesOnTheBackKey() {
        WXDialogPageActivity activity = Robolectric.buildActivity(WXDialogPageActivity.class, page(WXDialogPageActivity.class, "mine.js")).setup().get();
        // Both halves of a key press are sent, as a real back press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogPageLeftBeforeItsViewArrivesClosesQuietly() {
        // The page is finished and paused before the looper runs, so the rendered view arrives
        // after the page is already leaving. Draining the looper then must not fail.
        ActivityController<WXDialogPageActivity> controller = Robolectric.buildActivity(WXDialogPageActivity.class, page(WXDialogPageActivity.class, "mine.js")).create().start().resume();
        controller.get().finish();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
