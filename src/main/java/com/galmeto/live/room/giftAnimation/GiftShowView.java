/*
 * Inflates the lane layout with this view as its parent, so the lane's children become its own.
 * The getters give callers the parts of the lane to fill and animate. Each getter looks up its
 * child by id on every call rather than keeping a reference, so they only work after the
 * constructor's inflate.
 */
package com.galmeto.live.room.giftAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.live.R;

/** One gift lane: sender's avatar, name and line, the gift's image, its count digits and multiplier text. */
public class GiftShowView extends RelativeLayout {

    public GiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_gift_show, this);
    }

    /** The lane's container, hidden between gifts. */
    public RelativeLayout getLaneLayout() {
        return findViewById(R.id.rlGiftLane);
    }

    public RelativeLayout getExtraLayout() {
        return findViewById(R.id.rlGiftLaneExtra);
    }

    public ImageView getAvatarView() {
        return findViewById(R.id.ivGiftLaneAvatar);
    }

    public TextView getNameView() {
        return findViewById(R.id.tvGiftLaneName);
    }

    public TextView getDescView() {
        return findViewById(R.id.tvGiftLaneDesc);
    }

    public ImageView getGiftView() {
        return findViewById(R.id.ivGiftLaneGift);
    }

    public ImageView getBadgeView() {
        return findViewById(R.id.ivGiftLaneBadge);
    }

    /**
     * Returns the lane's GiftLinearLayout, which shows the count digits.
     */
    public GiftLinearLayout getDigitsLayout() {
        return findViewById(R.id.llGiftLaneDigits);
    }

    public TextView getMultipleView() {
        return findViewById(R.id.tvGiftLaneMultiple);
    }
}
