// Stand-in for SVGAPlayer's SVGADrawable under its obfuscated name h.w.a.e_2 (renderer, not loadable here): a Drawable that draws nothing.
package h.w.a;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;

public class e_2 extends SVGADrawable {
    public e_2(l_2 videoItem) {
        super(videoItem, new SVGADynamicEntity());
    }
}
