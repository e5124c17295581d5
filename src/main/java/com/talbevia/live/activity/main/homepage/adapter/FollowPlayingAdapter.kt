/*
 * Fills a followed, currently live host's row by calling the base bindItem for its transition name
 * and then loading the host avatar into a circular view, using the small circle drawable both
 * while loading and on error.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel
import de.hdodenhof.circleimageview.CircleImageView

class FollowPlayingAdapter :
    BaseLiveOptionAdapter<Any>(R.layout.item_follow_palying, mutableListOf<Any>()) {

    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {

        super.bindItem(helper, item)

        ImageLoader.with(this.mContext).url(item.getHost().getAvatar())
            .placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
    }
}
