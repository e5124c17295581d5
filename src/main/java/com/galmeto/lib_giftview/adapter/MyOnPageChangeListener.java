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
     * Assigned only from itself, so it stays "".
     */
    private String tag = "";
    private int startX = 0;
    private View indicator;

    private int originalWidth;
    private int indicatorWidth;

    /**
     * Left edges of tabs 1 to 3 in pixels, each a quarter of the screen width. A 1080 px screen
     * gives 270, 540 and 810.
     */
    private int firstTabX;
    private int secondTabX;
    private int thirdTabX;
    private onPageChangeListener pageChangeListener;

    public MyOnPageChangeListener(onPageChangeListener onPageChange) {
        this.tag = this.tag;
        this.pageChangeListener = onPageChange;
    }

    /**
     * The indicator may be null, in which case only the tab offsets are computed. The activity
     * must not be null.
     */
    public void initIndicator(ImageView indicator, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        this.firstTabX = dm.widthPixels / 4;
        this.secondTabX = dm.widthPixels / 4 * 2;
        this.thirdTabX = dm.widthPixels / 4 * 3;
        this.indicatorWidth = dm.widthPixels / 4;
        // A new panel starts on its first page.
        GiftAminViewFragment.sequenceCounter = 0;
        if (null != indicator) {
            this.indicator = indicator;
            this.originalWidth = indicator.getLayoutParams().width;
            indicator.getLayoutParams().width = this.indicatorWidth;
            Matrix matrix = new Matrix();
            matrix.postTranslate(indicatorWidth, 0f);
            indicator.setImageMatrix(matrix);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Animation animation = null;

        // The previous page comes from a static counter shared with the fragment. It must be read
        // before it is overwritten below.
        int oldPosition = GiftAminViewFragment.sequenceCounter;//上一个

        // Slides the indicator from the old tab's offset to the new one; the backpack page (4)
        // lies one tab width past the special tab.
        int[] tabX = {startX, firstTabX, secondTabX, thirdTabX, thirdTabX + indicatorWidth};
        if (position >= 0 && position < tabX.length && oldPosition >= 0 && oldPosition < tabX.length) {
            animation = new TranslateAnimation(tabX[oldPosition], tabX[position], 0f, 0f);
        }
        // Stores this page as the previous page for the next change.
        GiftAminViewFragment.sequenceCounter = position;

        if (animation != null && indicator != null) {
            // Keeps the indicator at its end position after the 500 ms slide.
            animation.setFillAfter(true);
            animation.setDuration(500);
            indicator.startAnimation(animation);

        }
        if (null != pageChangeListener) {
            pageChangeListener.onPageChanged(position);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface onPageChangeListener {
        void onPageChanged(int position);
    }

}
