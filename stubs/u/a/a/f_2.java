// Stand-in for Luban (image compressor, not served by the registry) under its obfuscated name; f_2.a is the builder the app fills in.
package u.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class f_2 {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;

    private f_2() {
    }

    /** Builder: b(path) loads, b = ignore size in KB, c = listener, d = filter, a() launches. */
    public static final class a {
        final Context context;
        final List<String> paths = new ArrayList<>();
        /** Files up to this many KB are delivered as they are. */
        public int b = 100;
        public g_2 c;
        public b_2 d;

        public a(Context context) {
            this.context = context;
        }

        public a b(String path) {
            paths.add(path);
            return this;
        }

        /** Compresses every loaded path synchronously, calling the listener on the calling thread. */
        public void a() {
            for (String path : paths) {
                if (c != null) c.onStart();
                File out;
                try {
                    out = compress(path);
                } catch (Throwable t) {
                    if (c != null) c.onError(t);
                    continue;
                }
                if (c != null) c.onSuccess(out);
            }
        }

        File compress(String path) throws IOException {
            if (path == null || path.isEmpty()) throw new IOException("no image path");
            File src = new File(path);
            if (!src.isFile()) throw new IOException("no such file: " + path);
            if ((d != null && !d.apply(path)) || src.length() <= b * 1024L) return src;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) throw new IOException("not an image: " + path);
            int longer = Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            while (longer / sample > MAX_SIDE) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            if (bmp == null) throw new IOException("cannot decode: " + path);
            int degrees = rotation(path);
            if (degrees != 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                Bitmap turned = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                if (turned != bmp) bmp.recycle();
                bmp = turned;
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (FileOutputStream os = new FileOutputStream(out)) {
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("JPEG encode failed");
            } finally {
                bmp.recycle();
            }
            return out;
        }

        private static int rotation(String path) {
            try {
                switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                    default: return 0;
                }
            } catch (IOException | RuntimeException e) {
                return 0;
            }
        }
    }
}
