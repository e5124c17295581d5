/*
 * Fills a recommended-anchor row with name, location and watch count, plus avatar, and exposes the
 * follow button to the adapter's child-click listener. Unlike the other subclasses it does not
 * call the base bindItem, and puts the transition name on the avatar view instead of the whole
 * row.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import de.hdodenhof.circleimageview.CircleImageView

class RecommendAdapter() :
    BaseLiveOptionAdapter<Any>(R.layout.item_recomend_anchor, ArrayList<Any>()) {

    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {


        helper.itemView.findViewById<TextView>(R.id.tvName)
            .setText(item.getHost().getUsername())
        // With watch count 12 and address "A", the text becomes "A / 12人观看"; a null or empty
        // address leaves just "12人观看".
        var cityName = "${item.getWatchCount()}人观看"
        if (!TextUtils.isEmpty(item.getLbs().getAddress())) {
            cityName = "${item.getLbs().getAddress()} / $cityName"
        }
        helper.itemView.findViewById<TextView>(R.id.tvLocateAndWatcher).text = cityName

        ImageLoader.with(mContext).url(item.getHost().getAvatar())
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivCover))

        ViewCompat.setTransitionName(
            helper.itemView.findViewById<CircleImageView>(R.id.ivCover),
            item.getCover()
        )

        // Registers tvFollow so its taps reach the adapter's item-child click listener rather than
        // the row's click.
        helper.addOnClickListener(R.id.tvFollow)
    }
}
