/*
 * Supplies banner images to the looping carousel. getDataSize reports the banner count (zero for a
 * null list). createItem builds one ImageView per page, adds it to the container, loads the banner
 * image at 60dp and reports taps through the listener. The position it receives is already reduced
 * modulo the data size by CarouselPagerAdapter, so it indexes banners directly.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;
import com.galmeto.live.view.CarouselViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends CarouselPagerAdapter<CarouselViewPager> {

    private Context context;
    private List<BannerModel> banners = new ArrayList<>();
    private ImagePagerAdapter.setOnClickListener listener;

    public ImagePagerAdapter(Context context, CarouselViewPager viewPager, List<BannerModel> list, setOnClickListener listener) {
        super(viewPager);
        // The list passed in is stored as is, replacing the empty default list.
        banners = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getDataSize() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object createItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        // The view must be added here because the base class's destroyItem removes the returned
        // object from this container.
        container.addView(imageView);
        ImageLoader.with(context)
                .load(banners.get(position).getImg())
                .placeholder(R.drawable.default_square_middle)
                .override(ScreenUtils.dip2px(context, 60), ScreenUtils.dip2px(context, 60))
                .error(R.drawable.default_square_middle)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is fixed when the page is created, and the banner at that index
                    // is looked up only when the tap happens.
                    listener.onBannerClick(banners.get(position));
                }
            }
        });
        return imageView;
    }


    public interface setOnClickListener {

        void onBannerClick(BannerModel bannerModel);
    }
}
