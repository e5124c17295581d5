/*
 * newInstance stores the result in the arguments, so it survives the fragment being recreated.
 * init reads it back, picks the success or failure title and shows the message. The callback lives
 * only in the field that setCallback fills.
 */
package com.quararen.game.fortified

import android.os.Bundle
import android.widget.TextView
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.game.R

/** The answer to a furnace try; its callback hears the result when it is closed. */
class FortifiedResultDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        fun newInstance(result: FortifiedResult): FortifiedResultDialog {
            val dialog = FortifiedResultDialog()
            dialog.arguments = Bundle().apply { putSerializable("result", result) }
            return dialog
        }
    }

    private var callback: ((FortifiedResult) -> Unit)? = null

    fun setCallback(callback: (FortifiedResult) -> Unit) {
        this.callback = callback
    }

    override fun getViewLayoutId(): Int = R.layout.game_dialog_fortified_result

    override fun init() {
        // The hard cast assumes the dialog was built by newInstance; without that argument it
        // throws.
        val result = arguments?.getSerializable("result") as FortifiedResult
        view!!.findViewById<TextView>(R.id.tvFortifiedTitle).setText(
            if (result.isIs_success) R.string.game_fortified_success else R.string.game_fortified_fail)
        view!!.findViewById<TextView>(R.id.tvFortifiedMsg).text = result.msg
        view!!.findViewById<TextView>(R.id.tvFortifiedOk).setOnClickListener {
            // Dismisses first, then hands the shown result to the callback, if one was set.
            dismiss()
            callback?.invoke(result)
        }
    }
}
