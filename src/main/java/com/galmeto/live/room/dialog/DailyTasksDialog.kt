package com.galmeto.live.room.dialog

import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** The daily tasks panel (issue 6 fills it). */
class DailyTasksDialog : BaseDialogFragment() {

    interface CloseCallback {
        fun onClose()
    }

    fun setCloseCallback(callback: CloseCallback) {}

    override fun getViewLayoutId(): Int = R.layout.dialog_common_tip

    override fun init() {}

    companion object {
        fun newInstance(watchSeconds: Long, wapurl: String?): DailyTasksDialog = DailyTasksDialog()
    }
}
