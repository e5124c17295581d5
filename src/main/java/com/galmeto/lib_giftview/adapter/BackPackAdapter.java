/*
 * Binds backpack props into one page of a paged grid and highlights the single selected item. Each
 * item shows its name, an "x"-prefixed count, a description and an image. Selection is kept as an
 * absolute index across pages: each row's position is offset by pageIndex * pageSize before the
 * comparison, so an index set on this adapter matches only the item at that absolute slot.
 */
package com.galmeto.lib_giftview.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 背包适配器
 */

public class BackPackAdapter extends CommonAdapter<PackbackPropModel> {
    /**
     * -1 means no item is selected. Any other value is an absolute index, not a position within
     * this page.
     */
    private int selectedPosition = -1;// 选中的位置
    private int pageIndex;
    private int pageSize;

    public BackPackAdapter(Context context, int layoutId, List<PackbackPropModel> datas, int pageIndex, int pageSize) {
        super(context, layoutId, datas);
        this.mDatas = datas;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected void convert(ViewHolder holder, PackbackPropModel packbackPropModel, int position) {
        // Example: pageIndex 2, pageSize 8 and position 3 give 19.
        int newPosition = position + pageIndex * pageSize;
        holder.setText(R.id.tv_prop_name, packbackPropModel.getProp());
        holder.setText(R.id.tv_prop_count, "x" + packbackPropModel.getNum());
        holder.setText(R.id.tvDec, packbackPropModel.getDesctxt());
        ImageLoader.with(mContext)
                .load(packbackPropModel.getImg())
                .placeholder(R.drawable.default_square_middle)
                .into((ImageView) holder.getView(R.id.iv_prop_img));
        // Both branches set the background and the description's selected flag, so a recycled
        // holder does not keep the previous item's look.
        if (selectedPosition == newPosition) {
            holder.setBackgroundRes(R.id.root_prop_view, R.drawable.shape_gift_item_s);
            holder.getView(R.id.tvDec).setSelected(true);
        } else {
            holder.setBackgroundRes(R.id.root_prop_view, R.drawable.shape_gift_item_n);
            holder.getView(R.id.tvDec).setSelected(false);
        }
    }

    /**
     * Only stores the index; the caller must refresh the adapter for the change to show.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }
}
