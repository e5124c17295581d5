/*
 * Shows the user's draw records in a bottom-aligned list. createViewModelAndObserveLiveData gets a
 * LuckyPanViewModel through ViewModelFactory with this dialog's arguments, observes the record log
 * and requests its first page. init attaches the adapter and wires the close button. Each record
 * is drawn as a title line built from its time, pan name, draw count and cost, with its prize text
 * below.
 */
package com.quararen.game.luckypan.page.subpage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel

/** The user's draw history from the server, newest first. */
class GameRecordDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    private val adapter = object : BaseQuickAdapter<LuckyRecord, BaseViewHolder>(R.layout.game_item_record, null) {
        override fun convert(helper: BaseViewHolder, item: LuckyRecord) {
            // The pan name is looked up by type minus one, so type 1 takes the first name in
            // game_pan_names; a type outside the array's range throws.
            val pans = resources.getStringArray(R.array.game_pan_names)
            helper.itemView.findViewById<TextView>(R.id.tvRecordTitle).text =
                getString(R.string.game_record_title, item.time, pans[item.type - 1], item.num, item.cost)
            helper.itemView.findViewById<TextView>(R.id.tvRecordPrizes).text = item.msg
        }
    }

    override fun getViewLayoutId(): Int = R.layout.game_dialog_record

    override fun createViewModelAndObserveLiveData() {
        val viewModel = ViewModelProviders.of(this, ViewModelFactory(activity!!.application, arguments))
            .get(LuckyPanViewModel::class.java)
        viewModel.getTurnplateRecordLogLiveData.observe(this, Observer {
            // Replaces all rows each time, so only the page delivered last is shown.
            adapter.setNewData(it?.data)
        })
        viewModel.loadTurnplateRecordLog(1)
    }

    override fun init() {
        val records = view!!.findViewById<RecyclerView>(R.id.rvRecords)
        records.layoutManager = LinearLayoutManager(context)
        records.adapter = adapter
        view!!.findViewById<TextView>(R.id.tvRecordClose).setOnClickListener { dismiss() }
    }
}
