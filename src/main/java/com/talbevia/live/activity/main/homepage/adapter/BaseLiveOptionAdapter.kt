/*
 * Base list adapter for live-room cards: convert casts every item to LiveModel and passes it to
 * bindItem, which subclasses override to fill their own layouts. An item of any other type throws
 * a ClassCastException there. The default bindItem names the card view after the cover URL for
 * shared-element transitions, and setAnchorTypeIcon turns an anchor level into a badge.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.support.v4.view.ViewCompat
import android.view.View
import android.widget.ImageView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel

abstract class BaseLiveOptionAdapter<T>(layoutResId: Int, data: List<T>) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: T) {
        bindItem(helper, item as LiveModel)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        // The cover url serves as the shared element transition name
        ViewCompat.setTransitionName(helper.itemView, item.getCover())
    }

    fun setAnchorTypeIcon(
        anchorType: Int,
        ivAnchorType: ImageView
    ) {
        // Levels 2, 3 and 4 each get their own badge; any other value hides the view, so a
        // recycled row never keeps a badge left over from an earlier item.
        when (anchorType) {
            2 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_super)
            }
            3 -> {
                ivAnchorType.setImageResource(R.drawable.autag_icon_angel)
                ivAnchorType.visibility = View.VISIBLE
            }
            4 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_charm)
            }
            else -> {
                ivAnchorType.visibility = View.GONE
            }
        }
    }
}
