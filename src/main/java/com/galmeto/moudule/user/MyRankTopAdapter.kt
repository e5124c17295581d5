/*
 * For each RankingListModel, loads the avatar into the row's root view with the small default
 * circle as placeholder and error image. The cast needs item_my_rank_top's root to be a
 * CircleImageView.
 */
package com.galmeto.moudule.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.RankingListModel
import com.quararen.imageloader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/** The "me" tab's top fans: one avatar each. */
class MyRankTopAdapter : BaseQuickAdapter<RankingListModel, BaseViewHolder>(R.layout.item_my_rank_top, null) {

    override fun convert(helper: BaseViewHolder, item: RankingListModel) {
        ImageLoader.with(mContext).url(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView as CircleImageView)
    }
}
