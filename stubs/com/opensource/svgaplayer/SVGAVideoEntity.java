package com.opensource.svgaplayer;

/** Stand-in for SVGAPlayer's parsed animation (a renderer; the gift issue fills it in). */
public class SVGAVideoEntity {
}
