/*
 * Runs one TextView per item across a FrameLayout. show adds the line and animates its translation
 * from the right edge until it is fully past the left edge. It also posts a timer of the same
 * length that removes the line and calls the manager's onLaneIdle. A non-null current marks the
 * lane busy for LaneManager, and stop and clear cancel both the animation and the timer.
 */
package com.galmeto.danmaku.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.danmaku.manager.LaneManager;

/**
 * One danmaku lane: it shows one item at a time, running from its right edge out at its left,
 * then asks its manager for the next one. A tap on the running item goes to the manager.
 */
public abstract class DanmakuLane<T> extends FrameLayout {
    private LaneManager<T> manager;
    private ObjectAnimator running;
    private T current;
    private Runnable finish;
    /**
     * A handler on the main looper runs the finish step on the UI thread, where the views are
     * removed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DanmakuLane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The line that the item shows. */
    protected abstract CharSequence text(T item);

    /** How long the item takes to cross the lane. */
    protected abstract long duration();

    /**
     * The ARGB color behind the line; subclasses override it.
     */
    protected int background() {
        return 0x66000000;
    }

    public void setManager(LaneManager<T> manager) {
        this.manager = manager;
    }

    public boolean isIdle() {
        return current == null;
    }

    public void show(final T item) {
        current = item;
        setVisibility(VISIBLE);
        TextView line = new TextView(getContext());
        line.setText(text(item));
        line.setTextColor(Color.WHITE);
        line.setBackgroundColor(background());
        line.setSingleLine();
        line.setOnClickListener(view -> {
            if (manager != null) {
                manager.onItemClick(item);
            }
        });
        addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measuring with unspecified specs gives the text's natural width before layout, which the
        // end position below needs.
        line.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // For example, a 1080 px lane and a 400 px line run from 1080 to -400, so the line has
        // just left the lane when the duration ends.
        running = ObjectAnimator.ofFloat(line, View.TRANSLATION_X, getWidth(), -line.getMeasuredWidth());
        running.setInterpolator(new LinearInterpolator());
        running.setDuration(duration());
        running.start();
        // The item leaves the lane when its time is up, and the next one comes in.
        finish = () -> {
            removeView(line);
            current = null;
            running = null;
            if (manager != null) {
                manager.onLaneIdle();
            }
        };
        handler.postDelayed(finish, duration());
    }

    /** Stops the running item where it is. */
    public void stop() {
        // Clearing current and removing the timer make the lane idle without calling onLaneIdle,
        // so no queued item starts here, and the line stays where the animation stopped.
        current = null;
        handler.removeCallbacks(finish);
        if (running != null) {
            running.cancel();
            running = null;
        }
    }

    public void clear() {
        stop();
        // removeAllViews drops the stopped line that stop leaves in place.
        removeAllViews();
    }
}
