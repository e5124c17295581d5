/*
 * Base for the handlers that BaseDialogFragment creates and calls. Lifecycle hooks come from
 * OutLifecycleFragmentObserver, and applyGravity runs in the dialog's onStart with its window.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.support.v4.app.DialogFragment
import android.view.Window
import com.galmeto.base.dialog.lifecycledialog.outlifecycle.OutLifecycleFragmentObserver

/** Places a dialog's window on the screen, following the dialog's lifecycle. */
abstract class BaseDialogGravityHandler(protected val mDialogFragment: DialogFragment) : OutLifecycleFragmentObserver {

    abstract fun applyGravity(window: Window)

    /** The window animation style; 0 keeps the default. */
    open fun getAnimationStyleresId(): Int = 0
}
