/*
 * Makes a finite data set look endless in a pager. When there is more than one item, the page
 * count is ten times the data size, capped at Integer.MAX_VALUE, and instantiateItem maps each
 * page back into the data with a modulo. After every update, finishUpdate jumps the pager without
 * animation off either end of that range. Subclasses supply the data size and build the page
 * views, which must also be the returned objects, since pages are matched and removed by identity.
 */
package com.galmeto.live.room.adapter;

import android.support.annotation.IntRange;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.live.view.CarouselViewPager;

public abstract class CarouselPagerAdapter<V extends CarouselViewPager> extends PagerAdapter {

    private static final int PAGE_MULTIPLIER = 10;
    private V viewPager;

    public CarouselPagerAdapter(V viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final int getCount() {
        long dataSize = getDataSize();
        if (dataSize > 1) {
            dataSize = getDataSize() * PAGE_MULTIPLIER;
        }
        if (dataSize > 2147483647) {
            dataSize = 2147483647;
        }
        return (int) dataSize;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return createItem(container, position % getDataSize());
    }

    public abstract Object createItem(ViewGroup container, int position);

    @IntRange(from = 0)
    public abstract int getDataSize();

    @Override
    public final void destroyItem(ViewGroup view, int i, Object o) {
        view.removeView((View) o);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        if (getCount() <= 1) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // Each jump lands on a page showing the same item. With 3 items (30 pages), page 0 jumps
        // to page 3 (3 % 3 = 0) and page 29 jumps to page 2 (29 % 3 = 2).
        if (position == 0) {
            viewPager.setCurrentItem(getDataSize(), false);
        } else if (position == getCount() - 1) {
            viewPager.setCurrentItem(getDataSize() - 1, false);
        }
    }
}
