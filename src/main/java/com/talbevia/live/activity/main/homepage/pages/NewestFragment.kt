/*
 * Shows the rooms listed under "newest" in a two-column grid of NewestItemContainer cells.
 * observeLiveData subscribes to the view model's "newest" rooms and replaces the whole adapter
 * list on every emission. setViewData and refresh both call loadRooms with the same key, so the
 * first load and later refreshes go through that one subscription. Taps on a cell are handed to
 * openRoomOnTap from the base page.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomePageViewModel
import com.talbevia.live.activity.main.homepage.adapter.BaseLiveOptionAdapter
import com.talbevia.live.widght.NewestItemContainer

/** 最新: the rooms that went on air last, each in a NewestItemContainer cell. */
class NewestFragment : BaseHomeSubPage<HomePageViewModel>() {

    /**
     * The list is typed Any, but each row is bound through bindItem as a LiveModel. item_newest
     * must inflate a NewestItemContainer as its root, or the cast in bindItem throws
     * ClassCastException.
     */
    private val adapter = object : BaseLiveOptionAdapter<Any>(R.layout.item_newest, ArrayList<Any>()) {
        override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
            // The base binding runs first, and the cover and host name are then set on top of it.
            super.bindItem(helper, item)
            val cell = helper.itemView as NewestItemContainer
            ImageLoader.with(mContext).url(item.getCover())
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(cell.findCachedView(R.id.ivCover) as ImageView)
            (cell.findCachedView(R.id.tvName) as TextView).text = item.getHost().getUsername()
        }
    }

    override fun requestLayoutId(): Int = R.layout.fragment_home_list

    override fun observeLiveData() {
        // A null emission becomes an empty list, so the grid is cleared rather than left stale.
        // toMutableList hands setNewData a new list instead of the emitted one.
        viewModel.rooms("newest").observe(this, Observer { adapter.setNewData(it.orEmpty().toMutableList<Any>()) })
    }

    override fun initData(argments: Bundle?) {}

    override fun initView(rootView: View?) {
        // The RecyclerView is looked up through requireView, not through the rootView parameter.
        val list = requireView().findViewById<RecyclerView>(R.id.rvRooms)
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = adapter
        openRoomOnTap(adapter)
    }

    override fun setViewData(savedInstanceState: Bundle?) = refresh()

    override fun refresh() = viewModel.loadRooms("newest")
}
