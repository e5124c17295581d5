package com.opensource.svgaplayer;

/** Stand-in for SVGAPlayer's animation callback, with the names its callers use. */
public interface SVGACallback {
    void a();

    void a(int frame, double percentage);

    void b();

    void c();
}
