/*
 * Draws a progress ring. The setters store max, progress, colours, start angle and direction, and
 * then invalidate. onDraw recomputes the arc from those fields on every draw, drawing the full
 * background ring first and the progress arc on top.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows progress out of max as an arc from the start angle (the top unless set),
 * clockwise, or counter-clockwise when reversed, over a background ring when its colour is set.
 */
public class CircleProgressBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;
    /**
     * Android arc angles run clockwise from three o'clock, so -90 starts the arc at twelve.
     */
    private int startAngle = -90;
    private boolean reverse;

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke widths are raw pixels, not dp.
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#FFFF9600"));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(6);
        // Transparent until setColor is called, so no background ring shows by default.
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** The colours of the background ring and of the progress arc, as colour resource ids. */
    public void setColor(int backgroundColorRes, int progressColorRes) {
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), backgroundColorRes));
        paint.setColor(ContextCompat.getColor(getContext(), progressColorRes));
        invalidate();
    }

    /** Where the arc starts, in degrees clockwise from three o'clock. */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the 6-pixel stroke, so the stroke, which is centred on the oval's edge,
        // stays inside the view.
        bounds.set(3, 3, getWidth() - 3, getHeight() - 3);
        canvas.drawArc(bounds, 0, 360, false, backgroundPaint);
        // Float division: progress 25 of max 100 sweeps 90 degrees; max must not be 0, and
        // progress at or above max draws the full ring.
        float sweep = 360f * progress / max;
        // A negative sweep draws counter-clockwise from startAngle.
        canvas.drawArc(bounds, startAngle, reverse ? -sweep : sweep, false, paint);
    }
}
