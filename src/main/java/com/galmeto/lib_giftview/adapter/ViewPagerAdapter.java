/*
 * Serves a fixed list of RecyclerView pages to a ViewPager. Each page view is added to the
 * container when instantiated and removed when destroyed. The view itself is returned as the page
 * key, so isViewFromObject is an identity check.
 */
package com.galmeto.lib_giftview.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PageViewAdapter
 */

public class ViewPagerAdapter extends PagerAdapter {

    private List<RecyclerView> pageViews;

    public ViewPagerAdapter(List<RecyclerView> listViews) {
        this.pageViews = listViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(pageViews.get(position));

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(pageViews.get(position));
        return pageViews.get(position);

    }


    @Override
    public int getCount() {

        // A null list reports zero pages instead of failing.
        if (pageViews == null) {
            return 0;
        }
        return pageViews.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;

    }

}
