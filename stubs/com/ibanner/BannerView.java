package com.ibanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ibanner.interfaces.ViewPagerHolder;

import java.util.List;

/**
 * Stand-in for the banner library's view (the library is not served): a pager with one page per
 * data item, each made and bound by its own holder from the creator.
 */
public class BannerView<T> extends ViewPager {

    public interface HolderCreator<T> {
        ViewPagerHolder<T> createHolder();
    }

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(final List<T> data, final HolderCreator<T> creator) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ViewPagerHolder<T> holder = creator.createHolder();
                View page = holder.createView(container.getContext());
                container.addView(page, new LayoutParams());
                holder.onBind(container.getContext(), position, data.get(position));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
