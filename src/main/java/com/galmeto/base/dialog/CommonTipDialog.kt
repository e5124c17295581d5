/*
 * Built through TipBuild, which puts the title, content, positive text and cancel flag into the
 * fragment's arguments Bundle and passes the listener to setDefaultListener. BaseDialogFragment
 * calls init once the view exists, and init copies the Bundle back onto the layout's views. Each
 * click calls the listener first and then dismiss, so after its positive or negative callback the
 * listener also hears onDismiss.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * A tip in the middle of the screen: an optional title, the content, a positive button and an
 * optional cancel button. Either button tells the listener and closes the tip.
 */
class CommonTipDialog : BaseDialogFragment() {

    /**
     * Runs at construction, before onCreate, so the gravity handler already exists when
     * BaseDialogFragment forwards onCreate, onCreateView and onStart to it.
     */
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    class TipBuild {
        private val arguments = Bundle()
        /**
         * Kept outside the Bundle, so the listener reaches the dialog only through build.
         */
        private var listener: BaseDialogListener? = null

        fun isNeedCancelBtn(need: Boolean): TipBuild {
            arguments.putBoolean("needCancel", need)
            return this
        }

        fun setTittle(title: String): TipBuild {
            arguments.putString("title", title)
            return this
        }

        fun setContent(content: String): TipBuild {
            arguments.putString("content", content)
            return this
        }

        fun setPositiveText(text: String): TipBuild {
            arguments.putString("positive", text)
            return this
        }

        fun setListener(listener: BaseDialogListener): TipBuild {
            this.listener = listener
            return this
        }

        fun build(): CommonTipDialog {
            val dialog = CommonTipDialog()
            dialog.arguments = arguments
            dialog.setDefaultListener(listener)
            return dialog
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_common_tip

    override fun init() {
        // init runs from onViewCreated after the view is set, so view is non-null here.
        val root = view!!
        val args = arguments ?: Bundle()
        val title = root.findViewById<TextView>(R.id.tvTipTitle)
        title.text = args.getString("title", "")
        // A missing title reads as "", and an empty title hides its view, so a tip built with
        // setContent alone shows only the content and the button.
        title.visibility = if (title.text.isEmpty()) View.GONE else View.VISIBLE
        root.findViewById<TextView>(R.id.tvTipContent).text = args.getString("content", "")
        val positive = root.findViewById<TextView>(R.id.btnTipPositive)
        // Without a positive text, the button keeps the text from the layout.
        args.getString("positive")?.let { positive.text = it }
        positive.setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, Unit)
            dismiss()
        }
        val cancel = root.findViewById<TextView>(R.id.btnTipCancel)
        // needCancel defaults to false, so the cancel button stays hidden unless
        // isNeedCancelBtn(true) was called.
        cancel.visibility = if (args.getBoolean("needCancel")) View.VISIBLE else View.GONE
        cancel.setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Unit)
            dismiss()
        }
    }
}
