/*
 * Binds live-room entries to list rows. The host avatar is loaded as a circle-cropped 80×80 image
 * with a default placeholder, and the row is styled as "watching" when the host uid matches the
 * currentUid given at construction, otherwise as "live". convert only delegates to bindItem, so a
 * subclass can replace the binding.
 */
package com.galmeto.live.room.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;

import java.util.List;

public class FamilyListAdapter extends BaseQuickAdapter<LiveModel, BaseViewHolder> {

    private String currentUid;

    public FamilyListAdapter(int layoutResId, @Nullable List<LiveModel> data, String currentUid) {
        super(layoutResId, data);
        this.currentUid = currentUid;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, LiveModel item) {
        ImageLoader.with(mContext)
                .load(item.getHost().getAvatar())
                .override(80, 80)
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .thumbnail(0.1f)
                .into((ImageView) helper.getView(R.id.ivAvatar));

        // currentUid must be non-null because equals is called on it. Both branches set both
        // backgrounds and the label, so a recycled row never keeps the other state.
        if (currentUid.equals(item.getHost().getUid())) {
            helper.setBackgroundRes(R.id.frameLayout, R.drawable.bg_follow_palying_avatar_wacthing);
            helper.setBackgroundRes(R.id.textView, R.drawable.shape_follow_playing_text_watching);
            helper.setText(R.id.textView, "观看中");
        } else {
            helper.setBackgroundRes(R.id.textView, R.drawable.shape_follow_playing_text);
            helper.setBackgroundRes(R.id.frameLayout, R.drawable.bg_follow_palying_avatar);
            helper.setText(R.id.textView, "直播中");
        }
    }
}
