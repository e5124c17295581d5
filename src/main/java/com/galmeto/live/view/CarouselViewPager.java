/*
 * Turns to the next page every TURN_MILLIS while attached to a window. The turn is posted on
 * attach, reposts itself after each run, and is removed on detach, so no turns run off screen.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A pager that turns to its next page every few seconds while it is on screen. */
public class CarouselViewPager extends ViewPager {

    private static final long TURN_MILLIS = 3000;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With no adapter, or fewer than two pages, nothing turns, but the timer keeps running
            // for when pages arrive.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, TURN_MILLIS);
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turn, TURN_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The turn is removed before the detach, so nothing posted stays queued on the view after
        // it leaves the window.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
