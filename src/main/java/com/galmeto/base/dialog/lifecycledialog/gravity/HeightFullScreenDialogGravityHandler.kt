package com.galmeto.base.dialog.lifecycledialog.gravity

import android.arch.lifecycle.LifecycleOwner
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

class HeightFullScreenDialogGravityHandler constructor(dialogFragment: DialogFragment) : BaseDialogGravityHandler(dialogFragment) {

    override fun applyGravity(window: Window) {
        // Anchored to the top; both -1 arguments equal ViewGroup.LayoutParams.MATCH_PARENT.
        window.applyGravityStyle(
                Gravity.TOP,
                getAnimationStyleresId(),
                -1,
                -1
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = mDialogFragment.getDialog()
        with(dialog) {
            // ColorDrawable(0) is fully transparent. This needs the dialog and its window to exist
            // already; if either is null, this line throws.
            window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        // Returns null, so this handler supplies no view of its own.
        return null
    }


}
