// Stand-in for SVGAPlayer's SVGAParser (renderer, not loadable here): "parses" an asset by checking AssetManager can open it, or a URL by fetching its bytes, reporting on the main looper.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Decode from an asset name: completes when the asset can be opened, otherwise onError. */
    public void decodeFromAssets(final String assetName, final ParseCompletion callback) {
        // The asset is opened on the calling thread, while SVGAParser does its decoding on a
        // background pool. Only the callback goes to the main looper.
        final boolean ok = assetExists(assetName);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (ok) callback.onComplete(new SVGAVideoEntity(assetName));
                else callback.onError();
            }
        });
    }

    /** Decode from a URL: fetches the bytes, completes when they arrive; a failed fetch is onError. */
    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    // The bytes are read and dropped instead of decoded, so any successful
                    // response completes here, even one that is not an SVGA file.
                    r.body().bytes();
                    report(r.isSuccessful());
                }
            }

            private void report(final boolean ok) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (ok) callback.onComplete(new SVGAVideoEntity(url.toString()));
                        else callback.onError();
                    }
                });
            }
        });
    }

    private boolean assetExists(String assetName) {
        if (context == null || assetName == null) return false;
        try (InputStream in = context.getAssets().open(assetName)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
