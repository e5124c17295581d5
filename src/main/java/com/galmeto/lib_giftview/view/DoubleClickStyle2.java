/*
 * A combo button variant that fills in the gift's image and quantity, and shows their row, before
 * starting the base button's countdown.
 */
package com.galmeto.lib_giftview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.base.widget.DoubleClickStyle1;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.callback.DoubleClickListener;
import com.quararen.imageloader.ImageLoader;

/** The combo button shown once the panel is hidden: the gift's image and quantity beside the countdown ring. */
public class DoubleClickStyle2 extends DoubleClickStyle1 {

    public DoubleClickStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDoubleClick(String giftImgUrl, int quantity, DoubleClickListener listener) {
        ImageLoader.with(getContext()).load(giftImgUrl).into((ImageView) findViewById(R.id.ivComboGift));
        ((TextView) findViewById(R.id.tvComboCount)).setText("x" + quantity);
        findViewById(R.id.llComboGift).setVisibility(VISIBLE);
        // Called last, after the image, count and row are set, and passes listener on to the
        // base's start.
        start(listener);
    }
}
