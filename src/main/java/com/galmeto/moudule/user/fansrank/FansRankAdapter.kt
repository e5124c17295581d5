/*
 * Binds one fans-ranking row: rank number, nickname, formatted value and avatar, with the small
 * default circle while loading or on error. Views are looked up again on each bind.
 */
package com.galmeto.moudule.user.fansrank

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.ext.coinNumformat
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/** The fans ranking's rows after the top three, numbered from 4. */
class FansRankAdapter : BaseQuickAdapter<RankingListModel, BaseViewHolder>(R.layout.item_fans_rank, null) {

    override fun convert(helper: BaseViewHolder, item: RankingListModel) {
        // Adapter position 0 shows rank 4, position 1 shows 5, and so on, since ranks 1 to 3 are
        // shown in the header.
        helper.itemView.findViewById<TextView>(R.id.tvRank).text = (helper.adapterPosition + 4).toString()
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvValue).text = item.numval.coinNumformat()
        ImageLoader.with(mContext).url(item.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.itemView.findViewById<ImageView>(R.id.ivAvatar))
    }
}
