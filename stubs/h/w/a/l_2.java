// Stand-in for SVGAPlayer's SVGAVideoEntity under its obfuscated name h.w.a.l_2 (renderer, not loadable here): a parsed-animation token with no frames.
package h.w.a;

import com.opensource.svgaplayer.SVGAVideoEntity;

public class l_2 extends SVGAVideoEntity {
    public l_2(String source) {
        super(source);
    }
}
