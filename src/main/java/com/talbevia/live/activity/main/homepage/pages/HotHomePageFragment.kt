/*
 * Shows the banner above a two-column grid of hot rooms; refresh requests both, and each LiveData
 * update replaces either the banner pages or the adapter's rooms.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmeto.base.bean.BannerModel
import com.ibanner.BannerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomePageViewModel
import com.talbevia.live.activity.main.homepage.adapter.BannerHolder
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter

/** 热门: the banner and the hot rooms. */
class HotHomePageFragment : BaseHomeSubPage<HomePageViewModel>() {

    private val adapter = HotAnchorAdapter()

    override fun requestLayoutId(): Int = R.layout.fragment_home_hot

    override fun observeLiveData() {
        // A null list becomes empty and is copied, so the adapter owns its data.
        viewModel.rooms("hot").observe(this, Observer { adapter.setNewData(it.orEmpty().toMutableList<Any>()) })
        viewModel.bannerLiveData.observe(this, Observer {
            // The banner view is looked up on each update, and its factory makes a new
            // BannerHolder for each page.
            requireView().findViewById<BannerView<BannerModel>>(R.id.bvBanner).setPages(it.orEmpty()) { BannerHolder() }
        })
    }

    override fun initData(argments: Bundle?) {}

    override fun initView(rootView: View?) {
        val list = requireView().findViewById<RecyclerView>(R.id.rvRooms)
        // Two columns, with rooms filling the grid row by row.
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = adapter
        openRoomOnTap(adapter)
    }

    override fun setViewData(savedInstanceState: Bundle?) = refresh()

    override fun refresh() {
        viewModel.loadBanner()
        viewModel.loadRooms("hot")
    }
}
