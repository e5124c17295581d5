/*
 * Draws an image span in the middle of its line box instead of against the baseline or the bottom.
 */
package com.quararen.widget.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image span drawn centred on its text line. */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translation from affecting later text drawing.
        canvas.save();
        // Centres the drawable between top and bottom: with top 0, bottom 60 and a 40-pixel
        // drawable, it moves down 10. The drawable's bounds must be set, since its height comes
        // from them.
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
