/*
 * Holds tips that need only a context and a fragment manager to show.
 */
package com.galmeto.base.helper

import android.content.Context
import android.support.v4.app.FragmentManager
import com.galmeto.base.R
import com.galmeto.base.dialog.CommonTipDialog

/** Ready-made tips shown in more than one place. */
object CommonTipDialogHelper {

    /** A new medal was won: tells the user so. */
    fun showYaMedalsDialog(context: Context?, fragmentManager: FragmentManager?) {
        // If either is null, for example from a detached fragment, the tip is skipped without an
        // error.
        if (context == null || fragmentManager == null) return
        // No title and no cancel button, so the tip shows only the text and a positive button with
        // the layout's text.
        CommonTipDialog.TipBuild()
            .setContent(context.getString(R.string.tips_ya_medals))
            .build()
            .show(fragmentManager)
    }
}
