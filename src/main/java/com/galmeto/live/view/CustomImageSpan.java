/*
 * Keeps its own align value. ALIGN_CENTER goes to the base class as ALIGN_BOTTOM, and only draw is
 * overridden. Line height therefore comes from bottom alignment, while a centre span is drawn
 * midway between the line's top and bottom.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image span of a bitmap that can sit centred on the text line (ALIGN_CENTER). */
public class CustomImageSpan extends ImageSpan {
    public static final int ALIGN_CENTER = 2;
    private final int align;

    public CustomImageSpan(Context context, Bitmap bitmap, int align) {
        // The base class gets ALIGN_BOTTOM in place of ALIGN_CENTER. Any other value passes
        // through unchanged.
        super(context, bitmap, align == ALIGN_CENTER ? ALIGN_BOTTOM : align);
        this.align = align;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (align != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        canvas.save();
        // The offset centres the drawable vertically: with top 0, bottom 40 and a height of 20 it
        // is drawn at y 10.
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
