// Stand-in for SVGAPlayer's SVGACallback under its obfuscated name h.w.a.c_2 (renderer, not loadable here): same callbacks as com.opensource.svgaplayer.SVGACallback.
package h.w.a;

import com.opensource.svgaplayer.SVGACallback;

/** A sub-interface so SVGAImageView.setCallback accepts both names. */
public interface c_2 extends SVGACallback {
}
