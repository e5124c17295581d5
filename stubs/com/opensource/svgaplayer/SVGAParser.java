package com.opensource.svgaplayer;

import android.content.Context;

import java.net.URL;

/** Stand-in for SVGAPlayer's parser, with the names its callers use (the gift issue fills it in). */
public class SVGAParser {

    public SVGAParser(Context context) {
    }

    public void a(String assetName, ParseCompletion completion) {
    }

    public void parse(URL url, ParseCompletion completion) {
    }

    public interface ParseCompletion {
        default void a(SVGAVideoEntity entity) {
        }

        default void a() {
        }

        default void onComplete(SVGAVideoEntity entity) {
        }

        default void onError() {
        }
    }
}
