/*
 * Shows each gift animation entry's message text in a fixed light-green colour, one row per item.
 * convert only delegates to bindItem, so a subclass can change the binding.
 */
package com.galmeto.live.room.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.live.R;

import java.util.List;

public class MyRewardAdapter extends BaseQuickAdapter<GiftAnimationModel, BaseViewHolder> {

    public MyRewardAdapter(int layoutResId, @Nullable List<GiftAnimationModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftAnimationModel item) {
        bindItem(helper, item);
    }


    protected void bindItem(BaseViewHolder helper, GiftAnimationModel item) {
        // The colour is set on every bind, so recycled rows always carry it along with the new
        // text.
        helper.setTextColor(R.id.gift_info_msg, Color.parseColor("#C8FFD9"));
        helper.setText(R.id.gift_info_msg, item.data.getShowMsg());
    }
}
