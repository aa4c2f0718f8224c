package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImageTest {
    /** The device's photo gallery: one image row for the image table. */
    public static class Gallery extends android.content.ContentProvider {
        MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? rows : null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPhotoIsCompressedBeforeJsGetsIt() throws Exception {
        WXApplication.instance.initWeexEngine();
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
        File photo = new File(page.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 1200; y += 7) for (int x = 0; x < 1600; x += 3) bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x * y) % 256));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        assertTrue(photo.length() > 100 * 1024);
        MatrixCursor gallery = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "width", "height", "_size", "date_modified"});
        gallery.addRow(new Object[]{1L, photo.getPath(), "image/jpeg", 1600, 1200, photo.length(), 1L});
        Robolectric.buildContentProvider(Gallery.class).create("media").get().rows = gallery;
        shadowOf(WXApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);

        List<Object> got = new ArrayList<>();
        page.wxInstance.callModuleMethod("event", "pickImage", PageTest.collector(got), 80, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Map<?, ?> picked = (Map<?, ?>) got.get(0);
        assertEquals("Image", picked.get("type"));
        String key = ((String[]) picked.get("keys"))[0];
        File compressed = new File(key.substring("file://".length()));
        assertTrue(key, compressed.exists() && !compressed.equals(photo));
        assertTrue(compressed.length() < photo.length());
    }
}
