package com.opensource.svgaplayer;

/** Stand-in for SVGAPlayer's parsed animation: its frame rate and frame count (its images are not kept). */
public class SVGAVideoEntity {
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
