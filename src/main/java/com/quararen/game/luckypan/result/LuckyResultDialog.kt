/*
 * newInstance puts the result into the arguments as a Parcelable. init reads it back and inflates
 * one game_item_prize row into llPrizes for each entry of total, filling the row with that entry's
 * message, count and price.
 */
package com.quararen.game.luckypan.result

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.game.R

/** The prizes of a round of draws: each prize with its count and value. */
class LuckyResultDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        fun newInstance(result: LuckyPanResult): LuckyResultDialog {
            val dialog = LuckyResultDialog()
            dialog.arguments = Bundle().apply { putParcelable("result", result) }
            return dialog
        }
    }

    override fun getViewLayoutId(): Int = R.layout.game_dialog_lucky_result

    override fun init() {
        val root = view!!
        // Returns early when there is no result, leaving the list empty.
        val result = arguments?.getParcelable<LuckyPanResult>("result") ?: return
        val prizes = root.findViewById<LinearLayout>(R.id.llPrizes)
        result.total.forEach {
            // Inflated with prizes as the parent but not attached, so the row gets its layout
            // params and addView adds it exactly once.
            val row = LayoutInflater.from(context).inflate(R.layout.game_item_prize, prizes, false) as TextView
            row.text = getString(R.string.game_prize_row, it.msg, it.num, it.price)
            prizes.addView(row)
        }
        root.findViewById<TextView>(R.id.tvResultOk).setOnClickListener { dismiss() }
    }
}
