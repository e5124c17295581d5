/*
 * Fills a hot-anchor grid card from a LiveModel: host avatar, level badge, lock mark, name,
 * location and watch count.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SquareImageView

class HotAnchorAdapter : BaseLiveOptionAdapter<Any>(R.layout.item_hot_anchor, ArrayList<Any>()) {


    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {

        super.bindItem(helper, item)

        // The host avatar, not the room cover, is loaded into the square cover view, with every
        // variant cached on disk.
        ImageLoader.with(this.mContext).url(item.getHost().getAvatar())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.itemView.findViewById<SquareImageView>(R.id.ivCover))

        val starLevel = item.getStarLevel()

        val ivAnchorType = helper.itemView.findViewById<ImageView>(R.id.ivAnchorType)
        setAnchorTypeIcon(starLevel, ivAnchorType)
        // Both branches set the lock's visibility so that a recycled card never keeps the lock
        // from a secret room it showed earlier.
        if (item.isSecret()) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }

        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).setText(item.getHost().getUsername())
        helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).setText(item.getLbs().getAddress())


        // The typeface is created from the asset again on every bind; the file must be in assets
        // or creation fails.
        val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeface
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).setText(
            item.getWatchCount()
        )

        helper.itemView.requestLayout()
    }

}
