/*
 * Shows each broadcast string as one row whose root view is itself the TextView; the cast fails if
 * the root of game_item_broadcast is any other view.
 */
package com.quararen.game

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The game dialog's broadcast strip: one line a broadcast. */
class GameBrodacstAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.game_item_broadcast, null) {

    override fun convert(helper: BaseViewHolder, item: String) {
        (helper.itemView as TextView).text = item
    }
}
