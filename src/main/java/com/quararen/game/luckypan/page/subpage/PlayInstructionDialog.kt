/*
 * A centered dialog that only inflates game_dialog_instruction and closes when its OK text is
 * tapped; the rules themselves come from the layout.
 */
package com.quararen.game.luckypan.page.subpage

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.game.R

/** The games' rules. */
class PlayInstructionDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.game_dialog_instruction

    override fun init() {
        view!!.findViewById<TextView>(R.id.tvInstructionOk).setOnClickListener { dismiss() }
    }
}
