/*
 * Feeds a state-saving pager from a fragment list that the caller owns. The adapter keeps that
 * same list object, so the caller's later changes show up after notifyDataSetChanged.
 */
package com.galmeto.lib_giftview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** Pages over a shared list of fragments; after the list is rebuilt, notifyDataSetChanged shows the new ones. */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list reports its current index, so one moved from 2 to 0 answers
        // 0. A fragment no longer in the list answers POSITION_NONE, and the pager removes its
        // page.
        return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
    }
}
