package com.opensource.svgaplayer;

/** Stand-in for SVGAPlayer's animation callback. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    /** The animation reached its last frame and starts over. */
    void onRepeat();

    void onStep(int frame, double percentage);
}
