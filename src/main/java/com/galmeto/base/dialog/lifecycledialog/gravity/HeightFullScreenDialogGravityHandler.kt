/*
 * Shows a dialog fragment at full height. applyGravity pins its window to the top with the
 * handler's animation style and match-parent width and height, and onCreateView makes the window
 * background transparent. onCreate does nothing here, and onCreateView supplies no view of its
 * own.
 */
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
        // Anchored to the top, at full width and height.
        window.applyGravityStyle(
                Gravity.TOP,
                getAnimationStyleresId(),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ColorDrawable(0) is fully transparent ARGB; the !! calls require both the fragment's
        // dialog and its window to exist when this runs, otherwise a NullPointerException is
        // thrown.
        mDialogFragment.dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        return null
    }


}
