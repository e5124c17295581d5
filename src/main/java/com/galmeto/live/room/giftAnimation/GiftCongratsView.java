/*
 * Inflates the view_gift_congrats layout into itself and exposes three of its children through
 * getters, so callers can style or animate them.
 */
package com.galmeto.live.room.giftAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmeto.live.R;

public class GiftCongratsView extends RelativeLayout {
    private RelativeLayout rootLayout;
    private ImageView rewardBackView;
    private LinearLayout multipleLayout;

    public GiftCongratsView(Context context) {
        super(context);
        init(context);
    }

    public GiftCongratsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftCongratsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Because this view is the inflate root, the layout's views become its children, so the
        // findViewById calls below find them. Every constructor runs this.
        LayoutInflater.from(context).inflate(R.layout.view_gift_congrats, this);

        rootLayout = findViewById(R.id.rl_congratulation_root);
        rewardBackView = findViewById(R.id.ivGiftRewardBack);
        multipleLayout = findViewById(R.id.llGiftBigRewardMultiple);
    }

    /**
     * Like findViewById, these getters return null if the layout lacks the matching id.
     */
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public ImageView getRewardBackView() {
        return rewardBackView;
    }

    public LinearLayout getMultipleLayout() {
        return multipleLayout;
    }
}
