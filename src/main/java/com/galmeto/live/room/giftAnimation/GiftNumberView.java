/*
 * Shows one digit by scrolling a vertical strip of twenty 25×36 dp digit images inside a view
 * sized to one cell. postDigit and resetScroll send the digit (or -1) to MyHandler, which turns it
 * into a Scroller run of SCROLL_DURATION ms. computeScroll copies the scroller's position onto the
 * view on each frame. The strip holds 0–9 twice, so a lower digit is reached by scrolling forward
 * into the second run. Before the next scroll, the position is moved back into the first run.
 */
package com.galmeto.live.room.giftAnimation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quararen.logger.LogUtil;
import com.galmeto.live.R;

public class GiftNumberView extends LinearLayout {


    private static final String TAG = "Scroller";
    /**
     * Index k shows digit k mod 10, so offset d × digitHeight and offset (d + 10) × digitHeight
     * show the same digit.
     */
    private int[] digitImages = new int[]{
            R.mipmap.num0,
            R.mipmap.num1,
            R.mipmap.num2,
            R.mipmap.num3,
            R.mipmap.num4,
            R.mipmap.num5,
            R.mipmap.num6,
            R.mipmap.num7,
            R.mipmap.num8,
            R.mipmap.num9,
            R.mipmap.num0,
            R.mipmap.num1,
            R.mipmap.num2,
            R.mipmap.num3,
            R.mipmap.num4,
            R.mipmap.num5,
            R.mipmap.num6,
            R.mipmap.num7,
            R.mipmap.num8,
            R.mipmap.num9};

    private Scroller scroller;
    MyHandler handler = new MyHandler();
    /** The latest digit or reset (-1) asked for; a wait retries this one. */
    private int latestWhat;

    Context context;
    public GiftNumberView(Context context) {
        super(context);
        init(context);
    }

    public GiftNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    int digitHeight;
    int loopHeight;
    public static final int SCROLL_DURATION = 800;

    private void init(Context context) {
        this.context = context;
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        digitHeight = dpToPx(context, 36);
        // digitHeight is one image's height in pixels, and loopHeight is the height of one full
        // run of ten digits.
        loopHeight = digitHeight * 10;
        setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < digitImages.length; i++) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    dpToPx(context, 25), dpToPx(context, 36));
            ImageView iv = new ImageView(context);
            iv.setImageResource(digitImages[i]);
            iv.setLayoutParams(layoutParams);
            addView(iv);
        }
        // Sizing the view to a single cell makes one image of the strip visible at a time.
        setLayoutParams(new ViewGroup.LayoutParams(dpToPx(context, 25), dpToPx(context, 36)));
    }

    public void stopScroll(){
        scroller.forceFinished(true);
    }
    public void resetScroll(){
        // The value -1 means the top of the strip. The handler applies it even while a scroll
        // runs.
        latestWhat = -1;
        handler.sendEmptyMessage(-1);
    }

    public void destroy(){
        LogUtil.debug("destroy GiftNumberView2");
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * This changes the scroller's target. When no scroll is running, it only moves the point the
     * next scroll starts from.
     */
    private void setFinalPosition(int newX, int newY) {
        scroller.setFinalX(newX);
        scroller.setFinalY(newY);
        invalidate();
    }


    public void postDigit(int nextDigit) {
        latestWhat = nextDigit;
        handler.sendEmptyMessage(nextDigit);
    }

    /**
     * Stores d × digitHeight as the target without starting a scroll, so the next scroll begins
     * from this digit.
     */
    public void showDigit(int nextDigit) {
        setVisibility(VISIBLE);
        setFinalPosition(0, nextDigit * digitHeight);
    }

    private void scrollByDelta(int newX, int newY, int duration) {
        setVisibility(VISIBLE);
        // The delta is measured from the current target, so the scroll ends exactly at newY.
        startScrollAnimation(newX - scroller.getFinalX(), newY - scroller.getFinalY(), duration);
    }


    private void startScrollAnimation(final int deltaX, final int deltaY, int duration) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(),
                deltaX, deltaY, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Move the digit strip to the scroller's current position
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * A digit waits until the current scroll finishes. While one is running, every queued message
     * is dropped and the latest one asked for is retried after 100 ms, so only the latest digit
     * plays.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A reset is handled at once and moves the target to 0, even during a scroll.
            if (msg.what == -1) {
                setFinalPosition(0, 0);
            } else if (scroller.isFinished()) {
                if (msg.what == -1) {
                    setFinalPosition(0, 0);
                } else {
                    // Past the first run, the position moves back by one run. For example, 13 ×
                    // digitHeight becomes 3 × digitHeight, which shows the same digit.
                    if (scroller.getCurrY() > loopHeight) {
                        setFinalPosition(0, scroller.getCurrY() - loopHeight);
                    }
                    int lastY = scroller.getFinalY();
                    int y = msg.what * digitHeight;
                    Log.d("number ", msg.what + " lastY " + lastY + " y " + y);
                    // Going down a digit scrolls forward into the second run. For example, from 7
                    // to 3: the last position is 7h, which is more than 3h, so the strip scrolls
                    // to 13h, where a 3 sits.
                    if (lastY > y) {
                        scrollByDelta(0, loopHeight + y, SCROLL_DURATION);
                    } else {
                        scrollByDelta(0, y, SCROLL_DURATION);
                    }
                }
            }else{
                this.removeCallbacksAndMessages(null);
                Log.d("handleMessage-->", msg.what + "");
                // The digit is retried after 100 ms. Any other digit posted meanwhile replaces
                // latestWhat.
                this.sendEmptyMessageDelayed(latestWhat, 100);
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        try {
            if (context != null && context.getResources() != null) {
               // Converts with rounding. For example, 36 dp at density 3 gives 108.5, which
               // becomes 108. A null context or an exception gives 0.
               return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }


}
