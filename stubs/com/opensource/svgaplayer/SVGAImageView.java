package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for SVGAPlayer's animation view, with the names its callers use; nothing is drawn. */
public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void f() {
    }

    public void h() {
    }

    public void a(SVGACallback callback) {
    }

    public void setCallback(SVGACallback callback) {
    }

    public void b(boolean clear) {
    }
}
