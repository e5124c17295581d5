/*
 * Shows two lists fed by the view model: followed hosts on air in rvRooms, scrolling sideways, and
 * recommended rooms in rvRecommend. Both types load on setViewData and again after each follow: a
 * child click in a recommend row calls follow, followLiveData then fires, and refresh reloads both
 * lists.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmeto.base.bean.LiveModel
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomePageViewModel
import com.talbevia.live.activity.main.homepage.adapter.FollowPlayingAdapter
import com.talbevia.live.activity.main.homepage.adapter.RecommendAdapter

/** 关注: followed hosts on air, and recommended hosts to follow. */
class FollowHomePageFragment : BaseHomeSubPage<HomePageViewModel>() {

    private val playingAdapter = FollowPlayingAdapter()
    private val recommendAdapter = RecommendAdapter()

    override fun requestLayoutId(): Int = R.layout.fragment_home_follow

    override fun observeLiveData() {
        // orEmpty turns a null value into an empty list, and toMutableList gives the adapter its
        // own copy.
        viewModel.rooms("follow").observe(this, Observer { playingAdapter.setNewData(it.orEmpty().toMutableList<Any>()) })
        viewModel.rooms("recommend").observe(this, Observer { recommendAdapter.setNewData(it.orEmpty().toMutableList<Any>()) })
        // LiveData hands its last value to a new observer, so an observer added after a follow
        // refreshes once straight away.
        viewModel.followLiveData.observe(this, Observer { refresh() })
    }

    override fun initData(argments: Bundle?) {}

    override fun initView(rootView: View?) {
        val playing = requireView().findViewById<RecyclerView>(R.id.rvRooms)
        playing.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        playing.adapter = playingAdapter
        openRoomOnTap(playingAdapter)
        val recommend = requireView().findViewById<RecyclerView>(R.id.rvRecommend)
        recommend.layoutManager = LinearLayoutManager(context)
        recommend.adapter = recommendAdapter
        openRoomOnTap(recommendAdapter)
        // Child clicks are separate from taps on the row itself, which open the room through
        // openRoomOnTap.
        recommendAdapter.setOnItemChildClickListener { adapter, _, position ->
            viewModel.follow((adapter.data[position] as LiveModel).getHost().getUid())
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) = refresh()

    override fun refresh() {
        viewModel.loadRooms("follow")
        viewModel.loadRooms("recommend")
    }
}
