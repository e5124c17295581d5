package com.galmeto.live.room.ViewerActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The first-recharge promo (issue 6 fills it). */
public class FirstChargeView extends FrameLayout {

    public FirstChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String wapurl, String roomId) {
    }

    public void reset() {
    }
}
