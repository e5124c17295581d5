/*
 * Moves a tab indicator under a five-page ViewPager and reports each page change to an
 * onPageChangeListener. initIndicator sizes the indicator to a quarter of the screen width and
 * computes each tab's x offset. It must run first: otherwise the offsets stay 0, and with no
 * indicator set, no animation runs. onPageSelected reads the previous page from the static
 * GiftAminViewFragment.lastSelectedPage, picks a TranslateAnimation from the old offset to the new
 * one, and writes the new page back to that field.
 */
package com.galmeto.lib_giftview.adapter;

import android.app.Activity;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

/**
 * 滑动监听
 */

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Never assigned, so it stays "".
     */
    private String tag = "";
    /**
     * Never reassigned, so page 0's offset is 0.
     */
    private int startX = 0;
    private View indicator;

    private int originalWidth;
    private int indicatorWidth;

    /**
     * Left offsets of tabs 1 to 3, each a multiple of a quarter of the screen width; set by
     * initIndicator.
     */
    private int firstTabX;
    private int secondTabX;
    private int thirdTabX;
    private onPageChangeListener pageChangeListener;

    public MyOnPageChangeListener(onPageChangeListener onPageChange) {
        this.pageChangeListener = onPageChange;
    }

    /**
     * On a 1080-pixel-wide screen this gives firstTabX 270, secondTabX 540, thirdTabX 810 and
     * indicatorWidth 270, and backpackX in onPageSelected becomes 1080. The division happens
     * first, so a 1081-pixel width still gives 270 and 540.
     */
    public void initIndicator(ImageView indicator, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.firstTabX = dm.widthPixels / 4;
        this.secondTabX = dm.widthPixels / 4 * 2;
        this.thirdTabX = dm.widthPixels / 4 * 3;
        this.indicatorWidth = dm.widthPixels / 4;
        // A new panel starts on its first page.
        GiftAminViewFragment.lastSelectedPage = 0;
        // A null indicator still sets the offsets but leaves the field null, which makes
        // onPageSelected skip the animation.
        if (null != indicator) {
            this.indicator = indicator;
            this.originalWidth = indicator.getLayoutParams().width;
            indicator.getLayoutParams().width = this.indicatorWidth;
            // Shifts the image content inside the view right by one tab width.
            Matrix matrix = new Matrix();
            matrix.postTranslate(indicatorWidth, 0f);
            indicator.setImageMatrix(matrix);
        }
    }

    /**
     * Scroll progress and scroll state changes are ignored; the indicator moves only when a page
     * is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Example at 1080 pixels: moving from page 1 to page 3 animates from 270 to 810. Reselecting
     * the same page animates from an offset to itself, so the indicator stays put.
     */
    @Override
    public void onPageSelected(int position) {
        Animation animation = null;

        // The previous page comes from a static field shared with the fragment. It must be read
        // before it is overwritten below.
        int oldPosition = GiftAminViewFragment.lastSelectedPage;//上一个

        // Slides the indicator from the old tab's offset to the new one. The backpack page (4)
        // lies one tab width past the special tab.
        int backpackX = thirdTabX + indicatorWidth;
        // Pages outside 0 to 4, and a move from page 4 to page 4, leave animation null. Nothing
        // animates, but lastSelectedPage is still updated.
        switch (position) {
            case 0:
                if (oldPosition == 0) {
                    animation = new TranslateAnimation(startX, 0f, 0f, 0f);
                } else if (oldPosition == 1) {
                    animation = new TranslateAnimation(firstTabX, 0f, 0f, 0f);
                } else if (oldPosition == 2) {
                    animation = new TranslateAnimation(secondTabX, 0f, 0f, 0f);
                } else if (oldPosition == 3) {
                    animation = new TranslateAnimation(thirdTabX, 0f, 0f, 0f);
                } else if (oldPosition == 4) {
                    animation = new TranslateAnimation(backpackX, 0f, 0f, 0f);
                }
                break;
            case 1:
                if (oldPosition == 0) {
                    animation = new TranslateAnimation(startX, firstTabX, 0f, 0f);
                } else if (oldPosition == 1) {
                    animation = new TranslateAnimation(firstTabX, firstTabX, 0f, 0f);
                } else if (oldPosition == 2) {
                    animation = new TranslateAnimation(secondTabX, firstTabX, 0f, 0f);
                } else if (oldPosition == 3) {
                    animation = new TranslateAnimation(thirdTabX, firstTabX, 0f, 0f);
                } else if (oldPosition == 4) {
                    animation = new TranslateAnimation(backpackX, firstTabX, 0f, 0f);
                }
                break;
            case 2:
                if (oldPosition == 0) {
                    animation = new TranslateAnimation(startX, secondTabX, 0f, 0f);
                } else if (oldPosition == 1) {
                    animation = new TranslateAnimation(firstTabX, secondTabX, 0f, 0f);
                } else if (oldPosition == 2) {
                    animation = new TranslateAnimation(secondTabX, secondTabX, 0f, 0f);
                } else if (oldPosition == 3) {
                    animation = new TranslateAnimation(thirdTabX, secondTabX, 0f, 0f);
                } else if (oldPosition == 4) {
                    animation = new TranslateAnimation(backpackX, secondTabX, 0f, 0f);
                }
                break;
            case 3:
                if (oldPosition == 0) {
                    animation = new TranslateAnimation(startX, thirdTabX, 0f, 0f);
                } else if (oldPosition == 1) {
                    animation = new TranslateAnimation(firstTabX, thirdTabX, 0f, 0f);
                } else if (oldPosition == 2) {
                    animation = new TranslateAnimation(secondTabX, thirdTabX, 0f, 0f);
                } else if (oldPosition == 3) {
                    animation = new TranslateAnimation(thirdTabX, thirdTabX, 0f, 0f);
                } else if (oldPosition == 4) {
                    animation = new TranslateAnimation(backpackX, thirdTabX, 0f, 0f);
                }
                break;
            case 4:
                if (oldPosition == 0) {
                    animation = new TranslateAnimation(startX, backpackX, 0f, 0f);
                } else if (oldPosition == 1) {
                    animation = new TranslateAnimation(firstTabX, backpackX, 0f, 0f);
                } else if (oldPosition == 2) {
                    animation = new TranslateAnimation(secondTabX, backpackX, 0f, 0f);
                } else if (oldPosition == 3) {
                    animation = new TranslateAnimation(thirdTabX, backpackX, 0f, 0f);
                }
                break;
        }
        // Updated on every call, whether or not an animation was chosen.
        GiftAminViewFragment.lastSelectedPage = position;

        if (animation != null && indicator != null) {
            // setFillAfter keeps the indicator at the end offset after the 500 ms slide, instead
            // of snapping back to its layout position.
            animation.setFillAfter(true);
            animation.setDuration(500);
            indicator.startAnimation(animation);

        }
        // The listener is notified after the indicator update; a null listener is skipped.
        if (null != pageChangeListener) {
            pageChangeListener.onPageChanged(position);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Receives the newly selected page index.
     */
    public interface onPageChangeListener {
        void onPageChanged(int position);
    }

}
