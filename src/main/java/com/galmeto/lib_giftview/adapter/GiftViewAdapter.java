/*
 * Binds one page of gift cards in a paged grid and tracks which gift is selected and in what
 * quantity. The caller drives selection through updateSelection, passing an absolute index that
 * convert compares against position + pageIndex * pageSize; clearSelection resets it. A selected
 * card shows its comment instead of its name, plus a highlighted badge. Binding the selected card
 * also reports the chosen quantity and gift to OnClickItemListener. Repeated taps on the same tag
 * step through the numbers list, so the quantity cycles.
 */
package com.galmeto.lib_giftview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GiftViewAdapter extends CommonAdapter<GiftModel.GrabsBean> {
    /**
     * Absolute index of the selected gift; it only counts while hasSelection is true.
     */
    private int selectedPosition;
    /**
     * Quantity choices shown for cid "1" gifts. repeatCount indexes into this list, so it must be
     * non-empty whenever such a gift is selected.
     */
    private List<String> numbers;
    /**
     * Scratch value recomputed at the start of every convert call; it holds the absolute index of
     * the item being bound.
     */
    private int currentPosition;
    private OnClickItemListener onClickItemListener;
    private int pageIndex;
    private int pageSize;
    private boolean hasSelection;
    /**
     * lastTag and repeatCount remember the last tapped tag and how far the quantity cycle has
     * moved through numbers.
     */
    private String lastTag = "";
    private int repeatCount = 0;

    public GiftViewAdapter(Context context, int layoutId, List<GiftModel.GrabsBean> datas, List<String> numbers,
                           int pageIndex, int pageSize, OnClickItemListener onClickItemListener) {
        super(context, layoutId, datas);
        this.mDatas = datas;
        this.onClickItemListener = onClickItemListener;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.numbers = numbers;
    }

    @Override
    protected void convert(ViewHolder holder, GiftModel.GrabsBean grabsBean, int position) {
        // Converts the page-local position to the absolute index. With pageIndex 1 and pageSize 8,
        // position 2 becomes 10.
        currentPosition = position + pageIndex * pageSize;
        if (selectedPosition == currentPosition && hasSelection) {
            holder.setBackgroundRes(R.id.rootGiftView, R.drawable.shape_gift_item_s);
            holder.setText(R.id.strName, grabsBean.getComment());
            holder.getView(R.id.strName).setSelected(true);
        } else {
            holder.setBackgroundRes(R.id.rootGiftView, R.drawable.shape_gift_item_n);
            holder.setText(R.id.strName, grabsBean.getGrab_name());
            holder.getView(R.id.strName).setSelected(false);
        }
        // Gifts whose cid is "1" show a quantity label when selected and switch between the
        // selected and plain badge backgrounds. For example, numbers ["1","10","66"] with
        // repeatCount 1 shows "x10". A null cid falls into the other branch.
        if (grabsBean.getCid() != null && grabsBean.getCid().equals("1")) {
            holder.setVisible(R.id.strJiang, true);
            if (selectedPosition == currentPosition && hasSelection) {
                holder.setVisible(R.id.strNum, true);
                holder.setText(R.id.strNum, String.format("x%s", numbers.get(repeatCount)));
                // The listener fires on every bind of the selected card, not only on taps, so it
                // can be called again whenever the list redraws.
                if (null != onClickItemListener) {
                    onClickItemListener.onItemClick(numbers.get(repeatCount), grabsBean);
                }
                holder.setBackgroundRes(R.id.strJiang, R.drawable.gift_item_selected);
            } else {
                holder.setVisible(R.id.strNum, false);
                holder.setBackgroundRes(R.id.strJiang, R.drawable.gift_item_bg);
            }
        } else {
            // For all other gifts the reported quantity is always "1". The badge image depends on
            // category, and category "2" is split further by is_luck. Categories other than "2",
            // "3" and "4" leave the badge image as it was.
            holder.setVisible(R.id.strJiang, true);
            if (selectedPosition == currentPosition && hasSelection) {
                if (null != onClickItemListener) {
                    onClickItemListener.onItemClick("1", grabsBean);
                }

                switch (grabsBean.getCategory()) {
                    case "2":
                        if (grabsBean.getIs_luck().equals("1")) {
                            loadIcon(holder, R.drawable.icon_gift_special_effects_pre);
                        } else {
                            loadIcon(holder, R.drawable.icon_gift_luxurious_pre);
                        }

                        break;
                    case "3":
                        loadIcon(holder, R.drawable.icon_gift_special_pre);
                        break;
                    case "4":
                        loadIcon(holder, R.drawable.icon_gift_integral_pre);
                        break;
                }
            } else {
                switch (grabsBean.getCategory()) {
                    case "2":
                        if (grabsBean.getIs_luck().equals("1")) {
                            loadIcon(holder, R.drawable.icon_gift_special_effects);
                        } else {
                            loadIcon(holder, R.drawable.icon_gift_luxurious);
                        }
                        break;
                    case "3":
                        loadIcon(holder, R.drawable.icon_gift_special);
                        break;
                    case "4":
                        loadIcon(holder, R.drawable.icon_gift_integral);
                        break;
                }
            }
        }


        // isLook shows the lock overlay and looktype picks its image. A looktype that matches no
        // case leaves the overlay's previous image in place.
        if (grabsBean.isLook()) {
            holder.setVisible(R.id.iv_lock, true);
            switch (grabsBean.getLooktype()) {
                case "zijue":
                    Glide.with(holder.getView(R.id.iv_lock).getContext())
                            .load(R.drawable.gift_icon_viscount_unlock_fag)
                            .into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "nanjue":
                    Glide.with(holder.getView(R.id.iv_lock).getContext())
                            .load(R.drawable.gift_icon_baron_unlock_fag)
                            .into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "bojue":
                    Glide.with(holder.getView(R.id.iv_lock).getContext())
                            .load(R.drawable.gift_icon_earl_unlock_fag)
                            .into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "qishi":
                    Glide.with(holder.getView(R.id.iv_lock).getContext())
                            .load(R.drawable.unlock_qishi)
                            .into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "chongzhi":
                    Glide.with(holder.getView(R.id.iv_lock).getContext())
                            .load(R.drawable.gift_icon_first_recharge_unlock_fag)
                            .into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                default:
                    break;
            }
        } else {
            holder.setVisible(R.id.iv_lock, false);
        }
        ((TextView) holder.getView(R.id.strPic)).setText(mContext.getString(R.string.gift_price, grabsBean.getGrab_price()));
        // Gifts "1000" and "1001" use bundled images instead of loading getImg.
        switch (grabsBean.getId()) {
            case "1000": {
                holder.setImageDrawable(R.id.giftView, ContextCompat.getDrawable(mContext, R.drawable.pangxie));
                break;
            }
            case "1001": {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_gold_coins_1);
                drawable.setBounds(0, 0, 32, 32);
                String price = grabsBean.getGrab_price();
                // Keeps only the text before the first dot, so a price of "12.50" is shown through
                // gift_price as "12".
                if (price.split("\\.").length > 0) {
                    String priceText = mContext.getString(R.string.gift_price, grabsBean.getGrab_price().split("\\.")[0]);
                    ((TextView) holder.getView(R.id.strPic)).setText(priceText);
                } else {
                    String priceText = mContext.getString(R.string.gift_price, grabsBean.getGrab_price());
                    ((TextView) holder.getView(R.id.strPic)).setText(priceText);
                }
                // The image comes from loadDiceBitmap, which returns null when reading fails.
                holder.setImageBitmap(R.id.giftView, loadDiceBitmap(6));
                break;
            }
            default:
                // All other gifts load their remote image, resized to 120 by 120, with a
                // placeholder shown while it loads.
                ImageLoader.with(mContext)
                        .load(grabsBean.getImg())
                        .override(120, 120)
                        .placeholder(R.drawable.default_square_middle)
                        .into((ImageView) holder.getView(R.id.giftView));
                break;
        }
    }

    /**
     * Loads a badge drawable into strJiang only when the view's tag names a different icon, which
     * avoids a reload on every bind. Clearing the tag before the Glide call and setting it
     * afterwards leaves the tag naming the last icon requested.
     */
    private void loadIcon(ViewHolder holder, Object icon) {
        if (!icon.equals(holder.getView(R.id.strJiang).getTag())) {
            holder.getView(R.id.strJiang).setTag(null);
            Glide.with(holder.getView(R.id.strJiang).getContext())
                    .load(icon)
                    .into((ImageView) holder.getView(R.id.strJiang));
            holder.getView(R.id.strJiang).setTag(icon);
        }
    }

    /**
     * The same tag with tappedPosition not equal to -1 advances the quantity, wrapping at the end of numbers.
     * With 3 numbers, repeated taps give 0, 1, 2, 0. A new tag or tappedPosition of -1 restarts at 0.
     */
    public void updateSelection(int tappedPosition, int position, boolean hasSelection, String tag) {
        if (tag.equals(lastTag) && tappedPosition != -1) {
            repeatCount++;
            if (repeatCount == numbers.size()) {
                repeatCount = 0;
            }
        } else {
            repeatCount = 0;
            lastTag = tag;
        }
        // The position must use the same absolute numbering as convert. The caller has to refresh
        // the adapter for the new state to show.
        selectedPosition = position;
        this.hasSelection = hasSelection;
    }

    /**
     * Also drops lastTag and repeatCount, so the next tap on any tag starts the quantity cycle at
     * numbers[0].
     */
    public void clearSelection() {
        selectedPosition = -1;
        hasSelection = false;
        currentPosition = 0;
        repeatCount = 0;
        lastTag = "";
    }

    /**
     * num is an entry from numbers for cid "1" gifts, and "1" for every other gift.
     */
    public interface OnClickItemListener {
        void onItemClick(String num, GiftModel.GrabsBean info);
    }

    /**
     * Reads "dice<index>.png" from the classpath under /assets/vip and decodes it. An IOException,
     * including one thrown while closing the stream, gives null.
     */
    private Bitmap loadDiceBitmap(int index) {
        try (InputStream in = getClass().getResourceAsStream("/assets/vip/dice" + String.valueOf(index) + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
