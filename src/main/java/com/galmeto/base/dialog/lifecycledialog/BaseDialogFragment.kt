/*
 * Subclasses choose a gravity with applyGravityStyle before onCreate, as CommonTipDialog does in
 * its init block, because onCreate, onCreateView and onStart only forward to whatever handler is
 * set by then. The handler hears onCreate and onCreateView first, and the layout is inflated
 * afterwards. The window is sized in onStart. Without applyGravityStyle the handler stays null and
 * the window keeps the theme's placement.
 */
package com.galmeto.base.dialog.lifecycledialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmeto.base.dialog.lifecycledialog.gravity.BaseDialogGravityHandler
import com.galmeto.base.dialog.lifecycledialog.gravity.DialogGravityHandler
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.dialog.lifecycledialog.gravity.HeightFullScreenDialogGravityHandler

/**
 * A dialog with its layout (getViewLayoutId), placed on the screen by a gravity handler. Once
 * the view exists it runs createViewModelAndObserveLiveData, then init. The default listener
 * hears of its dismissal, not of the hide that the end of its view brings.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /** What a dialog tells its caller: a positive or negative choice, and its dismissal. */
    interface BaseDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}
        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
        fun onDismiss(dialog: DialogFragment, any: Any) {}
    }

    /** A listener that Java callers override in part. */
    open class SimpleDialogListener : BaseDialogListener

    /**
     * Null until applyGravityStyle is called; every use below is null-safe.
     */
    private var gravityHandler: BaseDialogGravityHandler? = null
    protected var mDefaultListener: BaseDialogListener? = null
    /**
     * Set before super.onDestroyView, which dismisses the dialog, so onDismiss can tell that
     * dismissal apart from one the dialog's own code asked for.
     */
    private var viewEnding = false

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    open fun createViewModelAndObserveLiveData() {}

    fun applyGravityStyle(gravity: GravityEnum) {
        // HeightFullScreen gets its own handler; every other value goes to DialogGravityHandler,
        // which maps it to a screen edge or the centre.
        gravityHandler = if (gravity == GravityEnum.HeightFullScreen) {
            HeightFullScreenDialogGravityHandler(this)
        } else {
            DialogGravityHandler(this, gravity)
        }
    }

    fun applyCancelable(cancelable: Boolean): BaseDialogFragment {
        isCancelable = cancelable
        return this
    }

    fun setDefaultListener(listener: BaseDialogListener?) {
        mDefaultListener = listener
    }

    /** The dialog's view; fails when it has none yet (or none any more). */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    open fun show(fragmentManager: FragmentManager) {
        // Uses the class's simple name as the tag, so two dialogs of the same class share a tag.
        show(fragmentManager, javaClass.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gravityHandler?.onCreate(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The handler's return value is dropped; the handler only gets a chance to work on the
        // dialog's window before the layout is inflated.
        gravityHandler?.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(getViewLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModels and observers are set up before init, so init can rely on them.
        createViewModelAndObserveLiveData()
        init()
    }

    override fun onStart() {
        super.onStart()
        // Sizing runs after super.onStart, once the dialog is showing; with no window there is
        // nothing to size.
        dialog?.window?.let { gravityHandler?.applyGravity(it) }
    }

    override fun onDestroyView() {
        // Must come before super.onDestroyView, or that call's dismissal would reach the listener
        // as onDismiss.
        viewEnding = true
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Example: a button that calls dismiss() arrives here with viewEnding false, so the
        // listener hears onDismiss; a close caused by the view's destruction arrives with
        // viewEnding true and is not reported.
        if (!viewEnding) mDefaultListener?.onDismiss(this, Unit)
    }
}
