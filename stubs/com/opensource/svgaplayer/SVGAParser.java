// Stand-in for SVGAPlayer's SVGAParser (renderer, not loadable here): "parses" an asset by checking AssetManager can open it, reporting on the main looper.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    protected final Context context;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Decode from an asset name: completes when the asset can be opened, otherwise onError. */
    public void c(final String assetName, final ParseCompletion callback) {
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

    protected boolean assetExists(String assetName) {
        if (context == null || assetName == null) return false;
        try (InputStream in = context.getAssets().open(assetName)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
