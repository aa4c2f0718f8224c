// Stand-in for SVGAPlayer's SVGAParser under its obfuscated name h.w.a.g_2 (renderer, not loadable here): assets "parse" when AssetManager can open them; URLs fail (no network).
package h.w.a;

import android.content.Context;

import com.opensource.svgaplayer.SVGAParser;

import java.net.URL;

public class g_2 extends SVGAParser {
    /** ParseCompletion under its obfuscated name. */
    public interface d_2 {
        void onComplete(l_2 videoItem);

        void onError();
    }

    public g_2(Context context) {
        super(context);
    }

    /** Decode from an asset name: completes when the asset can be opened, otherwise onError. */
    public void c(final String assetName, final d_2 callback) {
        final boolean ok = assetExists(assetName);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (ok) callback.onComplete(new l_2(assetName));
                else callback.onError();
            }
        });
    }

    /** Decode from a URL: there is no network here, so this always reports onError. */
    public void e(URL url, final d_2 callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError();
            }
        });
    }
}
