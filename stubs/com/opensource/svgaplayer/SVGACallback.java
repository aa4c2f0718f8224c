// Stand-in for SVGAPlayer's SVGACallback (renderer, not loadable here): the animation lifecycle callbacks an SVGAImageView reports.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);

    // Several app callbacks don't implement this one, so it has an empty default.
    default void onPause() { }
}
