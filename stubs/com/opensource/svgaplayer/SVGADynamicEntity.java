package com.opensource.svgaplayer;

/** Stand-in for SVGAPlayer's dynamic texts and images of an animation. */
public class SVGADynamicEntity {
}
