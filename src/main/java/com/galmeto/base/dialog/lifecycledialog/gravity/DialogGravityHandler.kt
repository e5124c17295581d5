/*
 * Chosen by BaseDialogFragment for every GravityEnum except HeightFullScreen. Its onCreateView
 * clears the window background before the layout is inflated. applyGravity, called from onStart,
 * then sets the gravity and size through Window.applyGravityStyle.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

/** Puts the window at a screen edge (full width or height) or in the centre, on a clear background. */
class DialogGravityHandler(dialogFragment: DialogFragment, private val gravity: GravityEnum) :
    BaseDialogGravityHandler(dialogFragment) {

    override fun applyGravity(window: Window) {
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        // TOP and Bottom span the full width with wrapped height; Left and Right span the full
        // height with wrapped width; any other value, Center included, wraps both and centres the
        // window.
        when (gravity) {
            GravityEnum.TOP -> window.applyGravityStyle(Gravity.TOP, getAnimationStyleresId(), match, wrap)
            GravityEnum.Bottom -> window.applyGravityStyle(Gravity.BOTTOM, getAnimationStyleresId(), match, wrap)
            GravityEnum.Left -> window.applyGravityStyle(Gravity.START, getAnimationStyleresId(), wrap, match)
            GravityEnum.Right -> window.applyGravityStyle(Gravity.END, getAnimationStyleresId(), wrap, match)
            else -> window.applyGravityStyle(Gravity.CENTER, getAnimationStyleresId(), wrap, wrap)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A colour of 0 is fully transparent, so only the inflated layout's own background shows;
        // nothing happens if the dialog or its window is absent.
        mDialogFragment.dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // BaseDialogFragment ignores this return value and inflates the layout itself.
        return null
    }
}
