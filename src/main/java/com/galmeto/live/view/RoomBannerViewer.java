package com.galmeto.live.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/** The room's banners. */
public class RoomBannerViewer extends FrameLayout {

    public RoomBannerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Activity activity, String roomId, List banners) {
    }
}
