/*
 * Robolectric tests of the custom Weex components. Before each test the engine is started and a
 * WXPageActivity is opened on home.js. Each test creates a component through the page's instance,
 * calls its JS-visible methods, and checks the host view, the latest dialog or the latest toast.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.weex.extend.adapter.FrescoImageView;
import com.facebook.drawee.drawable.ScalingUtils;

import org.apache.weex.ui.component.WXComponent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    WXPageActivity page;

    @Before
    public void openPage() {
        // The engine must be running before the page opens so that "image" and "video" resolve to
        // the registered classes.
        WXApplication.instance.initWeexEngine();
        page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
    }

    /**
     * Arguments alternate key and value: props("resize", "contain") gives {resize=contain} and
     * props() an empty map. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static Map<String, Object> props(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void imageComponentScalesByResizeAndPreviewsImages() {
        WXComponent image = page.wxInstance.createComponent("image", props("resize", "contain"));
        FrescoImageView view = (FrescoImageView) image.getHostView();
        // The resize value "contain" must map to Fresco's FIT_CENTER.
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, view.getHierarchy().getActualImageScaleType());
        // Passes two URLs, a second array of empty strings and start index 1; the test checks only
        // that a dialog is showing.
        page.wxInstance.callComponentMethod(image.getRef(), "previewImages", new String[]{"file:///a.png", "file:///b.png"}, new String[]{"", ""}, 1);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
    }

    @Test
    public void secondVideoReplacesTheFirst() throws Exception {
        WXComponent video = page.wxInstance.createComponent("video", props());
        // The temp files are empty; the test checks the host view's children, not playback.
        page.wxInstance.callComponentMethod(video.getRef(), "playVideo", java.io.File.createTempFile("one", ".mp4").toURI().toString());
        page.wxInstance.callComponentMethod(video.getRef(), "playVideo", java.io.File.createTempFile("two", ".mp4").toURI().toString());
        // Exactly one child remains after the second playVideo, so the first player was removed
        // rather than stacked.
        assertEquals(1, ((android.view.ViewGroup) video.getHostView()).getChildCount());
    }

    @Test
    public void videoThatTheAlbumDoesNotTakeIsNotReportedSaved() throws Exception {
        java.io.File clip = java.io.File.createTempFile("clip", ".mp4");
        WXComponent video = page.wxInstance.createComponent("video", props());
        page.wxInstance.callComponentMethod(video.getRef(), "playVideo", clip.toURI().toString());
        // the device's media store gives no entry to write into
        Robolectric.buildContentProvider(PickImageTest.Gallery.class).create("media");
        page.wxInstance.callComponentMethod(video.getRef(), "saveVideo");
        // Saving must end in the failure toast, not a success one.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
