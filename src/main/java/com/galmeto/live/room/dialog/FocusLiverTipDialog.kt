package com.galmeto.live.room.dialog

import com.galmeto.base.R
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** "Follow the host?" (issue 6 fills it). */
class FocusLiverTipDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_common_tip

    override fun init() {}

    companion object {
        fun newInstance(liveModel: LiveModel?): FocusLiverTipDialog = FocusLiverTipDialog()
    }
}
