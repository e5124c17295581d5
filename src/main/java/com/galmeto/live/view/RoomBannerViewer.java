/*
 * Holds a CarouselViewPager made in code that fills this frame. setBanners gives it an
 * ImagePagerAdapter whose tap callback builds a WebTransportModel from the banner and the room id,
 * then opens the "/web/web" route with it.
 */
package com.galmeto.live.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.live.room.adapter.ImagePagerAdapter;
import com.quararen.prouter.PRouter;

import java.util.List;

/** The room's banners, turning by themselves; a tap opens the banner's page. */
public class RoomBannerViewer extends FrameLayout {

    private final CarouselViewPager viewPager;

    public RoomBannerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CarouselViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBanners(Activity activity, String roomId, List banners) {
        // Unchecked cast; an element that isn't a BannerModel fails only when it is read.
        List<BannerModel> list = (List<BannerModel>) banners;
        viewPager.setAdapter(new ImagePagerAdapter(activity, viewPager, list, banner -> {
            WebTransportModel model = new WebTransportModel();
            // An href starting with "http" (https too) is used as it is. Any other href is
            // appended to HOST_URL.
            model.url = banner.getHref().startsWith("http") ? banner.getHref() : EnvironmentConfig.HOST_URL + banner.getHref();
            model.title = banner.getTitle();
            model.auid = roomId;
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model);
            PRouter.openPostcard(activity, postcard);
        }));
        // With more than one banner the pager starts at item list.size, e.g. 3 for three banners;
        // with one or none it starts at 0. The jump is not animated.
        viewPager.setCurrentItem(list.size() > 1 ? list.size() : 0, false);
    }
}
