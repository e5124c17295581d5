/*
 * Binds each prop's image, name and count. The selection lives in a companion field, so every
 * page's adapter compares against the same prop, and each adapter must be rebound to show a
 * change.
 */
package com.quararen.game.fortified

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.FortifiedProp
import com.quararen.game.R
import com.quararen.imageloader.ImageLoader

/** One page of props; the selected one (shared by every page) is marked. */
class PropAdapter(props: List<FortifiedProp>) : BaseQuickAdapter<FortifiedProp, BaseViewHolder>(R.layout.game_item_prop, props) {

    companion object {
        var selectedProp: FortifiedProp? = null
    }

    override fun convert(helper: BaseViewHolder, item: FortifiedProp) {
        ImageLoader.with(mContext).load(item.img).into(helper.itemView.findViewById<ImageView>(R.id.ivProp))
        helper.itemView.findViewById<TextView>(R.id.tvPropName).text = item.name
        helper.itemView.findViewById<TextView>(R.id.tvPropNum).text = mContext.getString(R.string.game_prop_num, item.num)
        // Compared with ==, which is FortifiedProp's equals, so the mark follows equality rather
        // than the position in the list.
        helper.itemView.isSelected = item == selectedProp
    }
}
