// Stand-in for SVGAPlayer's SVGAVideoEntity (renderer, not loadable here): a parsed-animation token that holds no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    /** Where the animation came from (asset name); informational only. */
    public final String source;

    public SVGAVideoEntity(String source) {
        this.source = source;
    }
}
