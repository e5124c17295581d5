/*
 * Shows a centred prompt with the name and avatar of the host in the given model, and lets the
 * current user follow that host from its button. newInstance puts the model into the arguments
 * under "liveModel", and init reads it back from there, so the dialog should be built through
 * newInstance with a non-null model. A successful follow hands the server's response to the
 * default listener and closes the dialog. A failure only shows the error message in a toast.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader

/** "Follow the host?": its follow button follows the host and hands the answer to the listener. */
class FocusLiverTipDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_focus_liver_tip

    override fun init() {
        val root = view!!
        // Read back from the same key newInstance wrote, so the two keys must stay equal.
        val host = (arguments!!.getSerializable("liveModel") as LiveModel).host
        root.findViewById<TextView>(R.id.tvFocusName).text = host.username
        ImageLoader.with(context).load(host.avatar).into(root.findViewById<ImageView>(R.id.ivFocusAvatar))
        root.findViewById<TextView>(R.id.btnFocus).setOnClickListener {
            // The request carries the current user id, the action "follow", the host's uid and the
            // source "room".
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .followUser(UserInfoManager.getUserId(), "follow", host.uid, "room")
                .subscribe({ response ->
                    mDefaultListener?.onDialogPositiveClick(this, response)
                    // Dismissal happens only on success, so after a failed request the dialog
                    // stays open and the button can be tapped again.
                    dismiss()
                }, { error -> Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show() })
        }
    }

    companion object {
        fun newInstance(liveModel: LiveModel?): FocusLiverTipDialog {
            val dialog = FocusLiverTipDialog()
            dialog.arguments = Bundle().apply { putSerializable("liveModel", liveModel) }
            return dialog
        }
    }
}
