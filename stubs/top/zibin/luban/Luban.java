// Stand-in for Luban (image compressor, not served by the registry); Luban.Builder is the builder the app fills in.
package top.zibin.luban;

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

public final class Luban {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;

    private Luban() {
    }

    /** Builder: load(path), then launch(). */
    public static final class Builder {
        final Context context;
        final List<String> paths = new ArrayList<>();
        /** Files up to this many KB are delivered as they are. */
        public int mLeastCompressSize = 100;
        public OnCompressListener mCompressListener;
        public CompressionPredicate mCompressionPredicate;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Compresses every loaded path synchronously, calling the listener on the calling thread. */
        public void launch() {
            // Luban itself compresses on a background executor and posts these callbacks through a
            // main-looper handler; here each file blocks the caller, so a call on the main thread
            // decodes and encodes there.
            for (String path : paths) {
                if (mCompressListener != null) mCompressListener.onStart();
                File out;
                try {
                    out = compress(path);
                } catch (Throwable t) {
                    if (mCompressListener != null) mCompressListener.onError(t);
                    continue;
                }
                if (mCompressListener != null) mCompressListener.onSuccess(out);
            }
        }

        File compress(String path) throws IOException {
            if (path == null || path.isEmpty()) throw new IOException("no image path");
            File src = new File(path);
            if (!src.isFile()) throw new IOException("no such file: " + path);
            if ((mCompressionPredicate != null && !mCompressionPredicate.apply(path)) || src.length() <= mLeastCompressSize * 1024L) return src;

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
