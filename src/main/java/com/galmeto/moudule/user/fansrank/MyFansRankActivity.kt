/*
 * setViewData resolves the uid, wires the list and the header, and loads the day ranking. A tab
 * change in the header reloads the ranking for that period. Each result is split: the first three
 * go to the header, and the rest go to the adapter numbered from 4. A tap on a header entry or on
 * a row opens that fan's home page.
 */
package com.galmeto.moudule.user.fansrank

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import com.quararen.prouter.PRouter
import com.talbevia.live.widght.RankHeadTopView

/**
 * The fans ranking of the user given by the extra "uid" (the signed-in user without one): the top
 * three in the header, whose day/week/month/all tabs reload it, the others below.
 */
@Route(path = "/userCenter/MyFansRankActivity")
class MyFansRankActivity : BaseActivity<FansRankViewModel>() {

    private val adapter = FansRankAdapter()
    private lateinit var uid: String

    override fun requestLayoutId() = R.layout.activity_my_fans_rank

    override fun observeLiveData() {
        viewModel.ranksLiveData.observe(this, Observer { ranks ->
            val list = ranks ?: emptyList()
            // getOrNull passes null for missing places. For example, five ranks fill all three
            // header slots, while two leave the third null.
            findViewById<RankHeadTopView>(R.id.rhtFansTop).setRankings(list.getOrNull(0), list.getOrNull(1), list.getOrNull(2))
            // drop(3) on five ranks leaves two rows, shown as 4 and 5; three or fewer leaves the
            // list empty. The copy gives the adapter its own list, apart from the LiveData value.
            adapter.setNewData(ArrayList(list.drop(3)))
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // An extra of any type is turned into text, e.g. an Int 123 becomes "123". Without one,
        // the signed-in user's id is used.
        uid = intent.extras?.get("uid")?.toString() ?: UserInfoManager.getUserId().toString()
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener { onBackPressed() }
        val recyclerView = findViewById<RecyclerView>(R.id.rvFansRank)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val header = findViewById<RankHeadTopView>(R.id.rhtFansTop)
        header.setRankType("spend")
        header.itemClickListener = { rank -> openUser(rank) }
        header.tabCheckedListener = android.widget.RadioGroup.OnCheckedChangeListener { _, checkedId ->
            viewModel.loadRanks(uid, when (checkedId) {
                R.id.rbWeek -> "week"
                R.id.rbMonth -> "month"
                R.id.rbAll -> "all"
                else -> "day"
            })
        }
        // The position indexes the adapter's own data, the rows after the top three.
        adapter.setOnItemClickListener { _, _, position -> openUser(adapter.data[position]) }
        // The first load doesn't wait for a tab change.
        viewModel.loadRanks(uid, "day")
    }

    /** A ranked fan's own home page. */
    private fun openUser(rank: RankingListModel) {
        PRouter.openPostcard(this, ARouter.getInstance().build("/userCenter/userHome").withString("uid", rank.uid))
    }
}
