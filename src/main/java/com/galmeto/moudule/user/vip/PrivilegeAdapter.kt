/*
 * Binds each Privilege to an item_privilege row; convert runs on every bind, so a change to isOpen
 * shows only once that row is bound again.
 */
package com.galmeto.moudule.user.vip

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.moudule.user.R

/** The privilege grid: each privilege's icon, lit when it is open, and its title. */
class PrivilegeAdapter : BaseQuickAdapter<PrivilegeAdapter.Privilege, BaseViewHolder>(R.layout.item_privilege, null) {

    class Privilege(val title: String, val resId: Int) {
        var isOpen = false
    }

    override fun convert(helper: BaseViewHolder, item: Privilege) {
        val icon = helper.itemView.findViewById<ImageView>(R.id.ivIcon)
        icon.setImageResource(item.resId)
        icon.isSelected = item.isOpen
        helper.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        // Icon taps go to the adapter's child-click listener, not to its item-click listener.
        helper.addOnClickListener(R.id.ivIcon)
    }
}
