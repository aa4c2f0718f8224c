/*
 * Checks that an image picked through the app's picker reaches JS as a new, smaller file.
 * galleryPhoto writes a large JPEG and fills the static row that the Gallery provider returns for
 * media queries. It also registers that provider under the "media" authority, grants read
 * permissions and advances the clock. pickFirstItem then builds the picker activity the app has
 * just started, waits for its list, ticks the first item and confirms. The two helpers must run in
 * that order, after the code under test has started the picker, and ChatTest reuses them for its
 * own image send.
 */
package com.alibaba.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;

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
    /** The device's media store holding one photo: each query gets its row in the columns asked for. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Shared row keyed by column name. galleryPhoto must set it before any query, since query
         * reads it with no null check.
         */
        static Map<String, Object> photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, android.os.Bundle args, android.os.CancellationSignal signal) {
            // The cursor's columns are exactly the requested projection, so a requested column
            // that the row lacks comes back as null.
            MatrixCursor rows = new MatrixCursor(projection);
            // Paging arrives as the SQL-limit argument. "60 offset 60" matches the pattern below
            // and yields no rows, while "60 offset 0", no limit or no bundle yields the row.
            String page = args == null ? null : args.getString(android.content.ContentResolver.QUERY_ARG_SQL_LIMIT);
            if (page == null || !page.matches(".*offset\\s*[1-9].*")) { // the one row is on the first page only
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) row[i] = photo.get(projection[i]);
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The older signature ignores selection, args and order and answers like an unpaged
            // first page, so it always returns the one row.
            return query(uri, projection, (android.os.Bundle) null, null);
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

    /** A 1600x1200 JPEG over 100 KB in the device's media store, which the app may read. */
    public static File galleryPhoto(android.content.Context context) throws java.io.IOException {
        // Kept in the cache directory so the _data column points at a real, readable file.
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // Varied colours on every 3rd column and 7th row give the JPEG detail, so the file is
        // large enough for the caller's over-100 KB check.
        for (int y = 0; y < 1200; y += 7) for (int x = 0; x < 1600; x += 3) bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x * y) % 256));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Gallery.photo = new java.util.HashMap<>();
        // Values line up by index with the column names below: id 1, the file path, the 1600x1200
        // size, and the actual file length as _size.
        Object[] row = {1L, photo.getPath(), "image/jpeg", 1600, 1200, 0L, photo.length(), "Camera", "photo.jpg", 7L, 1L, 0};
        String[] columns = {"_id", "_data", "mime_type", "width", "height", "duration", "_size", "bucket_display_name", "_display_name", "bucket_id", "date_added", "orientation"};
        for (int i = 0; i < columns.length; i++) Gallery.photo.put(columns[i], row[i]);
        // "media" is the authority MediaStore URIs use, so the picker's queries reach Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Granted on the application object so the picker's permission check for images and videos
        // finds both already granted.
        shadowOf(WXApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // A person's tap comes well after start-up (the picker ignores taps within 600 ms of the last).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return photo;
    }

    /** On the picker the app has just opened: waits for its list, ticks the first item, confirms. */
    public static void pickFirstItem(android.app.Activity from) throws InterruptedException {
        // Takes the intent the app fired instead of letting it run, then builds the picker from
        // that same intent so it sees the app's extras.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), started.getComponent().getClassName());
        PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(com.luck.picture.lib.R.id.recycler);
        // The list fills asynchronously, so this polls up to 100 times (50 ms of real sleep plus a
        // looper drain each time) until the adapter has items. If none arrive it just falls
        // through.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // Ticks the first item. The one-second idle before confirming keeps the second tap outside
        // the picker's tap guard.
        picker.findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoIsCompressedBeforeJsGetsIt() throws Exception {
        // The engine must exist before the page activity so that page.wxInstance can take module
        // calls.
        WXApplication.instance.initWeexEngine();
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, PageTest.page(WXPageActivity.class, "home.js")).setup().get();
        File photo = galleryPhoto(page);
        // Precondition for the final comparison: a source under 100 KB would make "smaller" too
        // easy to pass.
        assertTrue(photo.length() > 100 * 1024);
        List<Object> got = new ArrayList<>();
        // The collector receives one result map, read below as got.get(0). The trailing 80, 1, 1
        // go to the module exactly as given.
        page.wxInstance.callModuleMethod("event", "pickImage", PageTest.collector(got), 80, 1, 1);
        pickFirstItem(page);
        Map<?, ?> picked = (Map<?, ?>) got.get(0);
        assertEquals("Image", picked.get("type"));
        String key = ((String[]) picked.get("keys"))[0];
        File compressed = new File(key.substring("file://".length()));
        // The key must name a new file, not the original photo; the key doubles as the failure
        // message.
        assertTrue(key, compressed.exists() && !compressed.equals(photo));
        assertTrue(compressed.length() < photo.length());
    }
}
