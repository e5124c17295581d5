/*
 * Pages vertically by running every page through a transformer that cancels the base pager's
 * sideways offset and moves the page down by the same fraction of its height. Touch events are
 * mirrored between axes before the base class sees them, so a vertical drag reads as a horizontal
 * one. The scrollEnabled flag decides the path. When true, events go through swapXY to the base
 * class. When false, the base class never sees touches, and this view takes a vertical drag itself
 * so that its ACTION_UP reaches the scroll-end listener.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager that pages vertically: the pages are moved onto a vertical line before the caller's
 * page transformer runs, and touches are turned round. Paging can be locked; a swipe then ends
 * in the scroll-end listener.
 */
public class CustomVerticalViewPager extends ViewPager {

    private boolean scrollEnabled = true;
    private OnScrollEndListener onScrollEndListener;
    private float downY;

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Null still installs the vertical wrapper below, so pages stack vertically even if no
        // caller ever sets a transformer.
        setPageTransformer(false, null);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, (page, position) -> {
            // A page at position 1 sits one width to the right; translating by -width puts it back
            // at x 0, and the next line moves it one height down.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
            if (transformer != null) {
                transformer.transformPage(page, position);
            }
        });
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
        this.onScrollEndListener = onScrollEndListener;
    }

    /** The event with x and y swapped, in the pager's width and height. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Example on a 1080×1920 pager: a touch at (540, 480) becomes (480/1920·1080,
        // 540/1080·1920) = (270, 960). Applying it again gives (540, 480) back. The event is
        // changed in place and returned.
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            // Locked, a vertical drag is still taken from the children, so that its end reaches onTouchEvent.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
            }
            // Claims the gesture only on a move that goes further than the touch slop from the
            // down point, so taps still reach the children.
            return event.getAction() == MotionEvent.ACTION_MOVE
                    && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Undoes the swap on the same event object, so the rest of dispatch sees the real
        // coordinates again.
        swapXY(event);
        return intercepted;
    }

    /** The children scroll sideways, across this pager's drags: none of them holds a drag back. */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            if (event.getAction() == MotionEvent.ACTION_UP && onScrollEndListener != null && getAdapter() != null) {
                // isLast is true when the current item is the adapter's last, e.g. item 4 of 5.
                onScrollEndListener.onScrollEnd(getCurrentItem() == getAdapter().getCount() - 1);
            }
            // Every event is consumed while locked; otherwise the later events of the gesture,
            // ACTION_UP among them, would not come back here.
            return true;
        }
        return super.onTouchEvent(swapXY(event));
    }

    public interface OnScrollEndListener {
        void onScrollEnd(boolean isLast);
    }
}
