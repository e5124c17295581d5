package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Stand-in for MagicIndicator's pager binding: the indicator follows the pager's scrolling and
 * selection.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        // The library's bind only adds the listener, and that listener also forwards scroll-state
        // changes; this stub forwards none of those but selects the pager's current page at once.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
