/*
 * Shows the VIP purchase page: initView hides the noble price and status, shows the VIP price and
 * makes the recharge button open WebUrlConfig.BUY_VIP through the "/web/web" route. initData puts
 * a three-column grid with a PrivilegeAdapter on recPrivilege. refreshPrivilegeState fills that
 * adapter with the NO_LEVEL privilege list, sets purchase text on the button and status, and shows
 * how many entries are open.
 */
package com.galmeto.moudule.user.vip

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.moudule.user.R

class VipPageFragment : BaseFragment<VipNobleViewModel>() {
    override fun observeLiveData() {

    }

    override fun requestLayoutId(): Int = R.layout.fragment_vip
    /**
     * This is set only in initData. Reading it earlier, as refreshPrivilegeState does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var privilegeAdapter: PrivilegeAdapter
    override fun initData(argments: Bundle?) {

        // requireView throws IllegalStateException if the fragment's view does not exist yet, so
        // this must run after the view is created.
        requireView().findViewById<RecyclerView>(R.id.recPrivilege).apply {
            layoutManager = GridLayoutManager(activity, 3)
        }
        privilegeAdapter = PrivilegeAdapter()
        requireView().findViewById<RecyclerView>(R.id.recPrivilege).adapter = privilegeAdapter
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {
        requireView().findViewById<TextView>(R.id.tvNoblePrice).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvNobleStatus).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvVipPrice).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btRecharge).setOnClickListener {
            var model = WebTransportModel()
            model.url = WebUrlConfig.BUY_VIP
            model.title = getString(R.string.str_member)

            var postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
            PRouter.openPostcard(activity, postcard)
        }
    }


    private fun refreshPrivilegeState() {
        var btRecharge = requireView().findViewById<Button>(R.id.btRecharge)
        btRecharge.text = "立即购买"
        val tvVipStatus = requireView().findViewById<TextView>(R.id.tvVipStatus)
        tvVipStatus.text = "当前状态：为达成"

        // A fresh helper keeps these entries apart from lists built by other helpers.
        val privilegeItemHelper = PrivilegeItemHelper()
        var lightCount=0
        // NO_LEVEL opens five entries, so lightCount ends at 5 and the label reads "拥有特权(5)项".
        privilegeItemHelper.getPrivilegesForLevel(PrivilegeItemHelper.NO_LEVEL, false).apply {
            privilegeAdapter.setNewData(this)
            forEach {
                if(it.isOpen){
                    lightCount++
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvVipPrivilegeCount).text = "拥有特权(${lightCount})项"
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
