/*
 * Shows a gift count as a row of up to nine GiftNumberView digit columns and animates each change.
 * addNumber turns every new value into a bean and queues it. A jump of 9 or more plays as a digit
 * scroll, and a smaller change plays as a bounce of the whole row. startAnimation plays one bean
 * at a time, guarded by the animating flag. A bounce ends in onAnimationEnd and a scroll ends
 * after a 900 ms delay, and both call startAnimation again to drain the queue.
 */
package com.galmeto.live.room.giftAnimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quararen.logger.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GiftLinearLayout extends LinearLayout implements Animator.AnimatorListener {
    Handler handler;
    List<GiftNumbBean> pendingBeans = new ArrayList<>();
    boolean animating;
    Random random;
    Context context;
    /**
     * Holds the value last passed to addNumber and is the baseline for choosing between scroll and
     * bounce. reset and destroy set it back to 0.
     */
    private volatile int lastNumber;
    /**
     * A clone of bounceSet for the bounce now running, with this class as its only listener.
     */
    private AnimatorSet scaleSet;

    private AnimatorSet bounceSet;

    public GiftLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        random = new Random(System.currentTimeMillis());
        handler = new Handler();
        // This template scales the row 2 → 0.8 → 1 on both axes in 200 ms. It is never started
        // itself. Each play clones it and adds the listener to the clone, so listeners do not pile
        // up on the template.
        bounceSet = new AnimatorSet();
        ObjectAnimator bounceAnimX = new ObjectAnimator();
        bounceAnimX.setPropertyName("scaleX");
        bounceAnimX.setFloatValues(2f, 0.8f, 1f);
        ObjectAnimator bounceAnimY = new ObjectAnimator();
        bounceAnimY.setPropertyName("scaleY");
        bounceAnimY.setFloatValues(2f, 0.8f, 1f);
        bounceSet.playTogether(bounceAnimX, bounceAnimY);
        bounceSet.setDuration(200);
        bounceSet.setTarget(GiftLinearLayout.this);

        // Builds nine digit columns, indexed 0 to 8 from the left, which covers values up to
        // 999,999,999. They stay hidden until showDigits reveals them.
        for (int i = 0; i <= 8; i++) {
            GiftNumberView view = new GiftNumberView(context);
            addView(view);
            view.setVisibility(GONE);
        }
    }

    public void addNumber(int number) {
        // The type is chosen by the jump from the last value. For example, going from 10 to 25 is
        // a jump of 15, so type 1 (scroll); going from 10 to 12 is a jump of 2, so type 0
        // (bounce).
        int type = number - lastNumber >= 9 ? 1 : 0;
        GiftNumbBean bean = new GiftNumbBean(number,type);
        if (type == 1) {
            // A new type-1 bean drops any queued beans whose type is 1, so only the latest large
            // jump waits to play.
            for (Iterator<GiftNumbBean> iterator = pendingBeans.iterator(); iterator.hasNext(); ) {
                GiftNumbBean next = iterator.next();
                if (next.getType() == 1)
                    iterator.remove();
            }
        }
        pendingBeans.add(bean);
        startAnimation();
        // The value is updated after queuing, so the next call measures its jump from this number.
        this.lastNumber = number;
    }

    public void reset(){
        for (int i = 0; i < getChildCount(); i++) {
            GiftNumberView child = (GiftNumberView) getChildAt(i);
            child.resetScroll();
        }
        if (this.scaleSet != null) {
            this.animating = false;
        }
        this.lastNumber = 0;
    }
    public void destroy() {
        for (int i = 0; i < getChildCount(); i++) {
            GiftNumberView child = (GiftNumberView) getChildAt(i);
            child.resetScroll();
            child.destroy();
            LogUtil.debug("destroy GiftNumberView1");
        }
        if (this.scaleSet != null) {
            this.animating = false;
        }
        this.lastNumber = 0;
    }

    public boolean isAnimating() {
        return animating;
    }

    private void showDigits(int number) {
        // For example, 305 has 3 digits, so columns 0 to 2 are shown and columns 3 to 8 are
        // hidden.
        int length = String.valueOf(number).length();

        for (int i = 0; i < length; i++) {
            if (i < getChildCount()) {
                getChildAt(i).setVisibility(VISIBLE);
            }
        }
        for (int i = length; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    private void startAnimation() {
        LogUtil.debug("GiftLinearLayout--startAnimation 1");
        // Only one bean plays at a time. While one is playing, new beans wait in the queue until
        // the end of the current play calls this again.
        if (pendingBeans.isEmpty() || animating)
            return;
        LogUtil.debug("GiftLinearLayout--startAnimation 2");
        GiftNumbBean bean = pendingBeans.remove(0);
        showDigits(bean.getNumber());
        if (bean.getType() == 1) {
            //大幅增加时使用滚动动画
            playScrollAnimation(bean);
        } else {
            playScaleAnimation(bean);
        }
    }

    private void playScrollAnimation(GiftNumbBean bean) {
        String[] splits = String.valueOf(bean.getNumber()).split("");
        for (int i = 0; i < splits.length; i++) {
            String digit = splits[i];
            if (!digit.isEmpty()) {
                // The flag is set before the digits go out, so an addNumber during the scroll only
                // queues its bean.
                animating = true;
                ((GiftNumberView) getChildAt(i)).postDigit(Integer.valueOf(digit));
            }
        }
        // The 900 ms wait is longer than GiftNumberView's 800 ms SCROLL_DURATION. After it, the
        // next bean may start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                startAnimation();
            }
        }, 900);
    }

    private void playScaleAnimation(GiftNumbBean bean) {
        // The number is split into single characters and empty pieces are skipped. For 305, column
        // 0 gets 3, column 1 gets 0 and column 2 gets 5.
        String[] splits = String.valueOf(bean.getNumber()).split("");
        for (int i = 0; i < splits.length; i++) {
            String digit = splits[i];
            if (!digit.isEmpty()) {
                ((GiftNumberView) getChildAt(i)).showDigit(Integer.valueOf(digit));
            }
        }
        LogUtil.debug("GiftLinearLayout--startScaleAni");
        // A fresh clone for each play keeps the listener and target of earlier bounces off this
        // run.
        scaleSet = bounceSet.clone();
        scaleSet.addListener(this);
        scaleSet.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
        LogUtil.debug("GiftLinearLayout--onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end of a bounce moves on to the next queued bean.
        animating = false;
        LogUtil.debug("GiftLinearLayout--onAnimationEnd");
        startAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel only clears the flag. Nothing new starts until the next addNumber calls
        // startAnimation.
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
