/*
 * Shows the daily tasks in a bottom dialog. newInstance stores the seconds watched and the web
 * base address as arguments, which init reads back. init then fetches the user's tasks and adds
 * one text row per task, showing watch progress in minutes. A button opens the task web page when
 * an address was given. Every dismissal calls the close callback, if one was set.
 */
package com.galmeto.live.room.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter

/** The daily tasks with the user's progress (watch tasks by the seconds watched); closing tells the callback. */
class DailyTasksDialog : BaseDialogFragment() {

    interface CloseCallback {
        fun onClose()
    }

    private var closeCallback: CloseCallback? = null

    init {
        // Bottom gravity is set in the constructor, before the dialog is shown.
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setCloseCallback(callback: CloseCallback) {
        closeCallback = callback
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_daily_tasks

    override fun init() {
        // init expects the view to exist; view!! throws otherwise.
        val root = view!!
        // Arguments must come from newInstance; without them, arguments!! throws.
        val watchSeconds = arguments!!.getLong("watchSeconds")
        val wapurl = arguments!!.getString("wapurl")
        // Minutes by integer division, so 150 seconds shows 2.
        root.findViewById<TextView>(R.id.tvTaskWatched).text = getString(R.string.task_watched, watchSeconds / 60)
        val more = root.findViewById<View>(R.id.btnTaskMore)
        // With no address, the button is hidden, so a "null/task" URL is never opened.
        more.visibility = if (wapurl.isNullOrEmpty()) View.GONE else View.VISIBLE
        more.setOnClickListener {
            val model = WebTransportModel()
            model.url = "$wapurl/task"
            model.title = getString(R.string.daily_tasks)
            PRouter.openPostcard(activity, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
        }
        val list = root.findViewById<LinearLayout>(R.id.llTasks)
        // Rows are added when the response arrives. Errors are ignored and leave the list empty.
        ReposityManager.getInstance().getReposity(RoomReposity::class.java).getTasks(UserInfoManager.getUserId())
            .subscribe({ tasks ->
                for (task in tasks) {
                    val row = TextView(context)
                    row.setPadding(0, 12, 0, 12)
                    // A done task shows only the done text. A task with no watch time and not done
                    // shows no state.
                    val state = when {
                        task.done -> getString(R.string.task_done)
                        // Progress is capped at the task's length: 2000 s watched against a 1800 s
                        // task gives 1800 / 60 = 30 of 30.
                        task.watch > 0 -> getString(R.string.task_progress, Math.min(watchSeconds, task.watch) / 60, task.watch / 60)
                        else -> ""
                    }
                    row.text = task.title + "  " + getString(R.string.task_reward, task.reward) + "  " + state
                    list.addView(row)
                }
            }, {})
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Calls the callback after the base dismissal on every close, whatever closed the dialog.
        closeCallback?.onClose()
    }

    companion object {
        /**
         * The only way that supplies the arguments which init reads with !!.
         */
        fun newInstance(watchSeconds: Long, wapurl: String?): DailyTasksDialog {
            val dialog = DailyTasksDialog()
            dialog.arguments = Bundle().apply {
                putLong("watchSeconds", watchSeconds)
                putString("wapurl", wapurl)
            }
            return dialog
        }
    }
}
