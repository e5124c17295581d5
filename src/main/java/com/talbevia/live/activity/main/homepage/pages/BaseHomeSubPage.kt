/*
 * Gives each home page a refresh hook and two room-list behaviours: scrolling rvRooms back to a
 * room that returns from a shared-element transition, and opening a tapped room in the live room
 * screen along with the whole list.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.prouter.PRouter
import com.talbevia.live.R

/** A page of the home screen: a list of rooms (rvRooms) from the server. */
abstract class BaseHomeSubPage<VM : BaseViewModel> : BaseFragment<VM>() {

    /** Loads the page's rooms from the server again. */
    abstract fun refresh()

    /** Scrolls the room list to the room that a shared element comes back to. */
    fun setReturnShareElementInfo(shareElementInfo: ShareElementInfo<*>) {
        val room = shareElementInfo.data as? LiveModel ?: return
        val list = view?.findViewById<RecyclerView>(R.id.rvRooms) ?: return
        // The rvRooms adapter must be a BaseQuickAdapter holding LiveModel items.
        val rooms = (list.adapter as BaseQuickAdapter<*, *>).data
        // Rooms match by cover: with covers a, b and c, a returning b scrolls to 1. With no match
        // nothing moves, and when covers repeat the first match wins.
        val index = rooms.indexOfFirst { (it as LiveModel).getCover() == room.getCover() }
        if (index >= 0) {
            list.scrollToPosition(index)
        }
    }

    /** A tap on a room opens its live room, with the adapter's rooms to swipe through. */
    protected fun openRoomOnTap(adapter: BaseQuickAdapter<*, *>) {
        adapter.setOnItemClickListener { tapped, _, position ->
            val rooms = ArrayList(tapped.data.map { it as LiveModel })
            // The tapped room goes as liveModel and a copy of the adapter's rooms as ROOM_LIST;
            // position indexes the same data that was copied.
            val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", rooms[position])
                .withSerializable("ROOM_LIST", rooms)
            PRouter.openPostcard(requireContext(), postcard)
        }
    }
}
