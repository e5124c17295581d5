/*
 * Feeds the room pager with one empty FrameLayout per room. instantiateItem creates the page, sets
 * its id to its position, adds it to the container and records it in pages. destroyItem detaches
 * the page but leaves it recorded, and clearPages later drops the pages that have no parent.
 * isViewFromObject relies on the page being its own key.
 */
package com.galmeto.live.room.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the room pager: one empty page a room, whose id is its position; the room that is
 * shown gets the room container added to its page.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    private final List<LiveModel> rooms = new ArrayList<>();
    /**
     * Holds every page created since the last clearPages, including pages the pager has removed.
     */
    private final List<View> pages = new ArrayList<>();

    public PagerAdapter(ArrayList<LiveModel> rooms) {
        this.rooms.addAll(rooms);
    }

    public void setRooms(List<LiveModel> rooms) {
        this.rooms.clear();
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    /** Forgets the pages that the pager has let go. */
    public void clearPages() {
        // Walks backwards, so removing an entry does not shift the indices still to be checked.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).getParent() == null) {
                pages.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        // The id equals the position, so the page for position 3 can be found with id 3.
        page.setId(position);
        container.addView(page);
        pages.add(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page only; the pages list keeps it until clearPages runs.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is the key returned by instantiateItem, so identity is the match.
        return view == object;
    }
}
