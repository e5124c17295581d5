/*
 * Shows one noble tier page, chosen by an index passed in the fragment arguments, using honor data
 * shared through an activity-scoped VipNobleViewModel. Data arrives in two ways: setViewData reads
 * a model the view model already holds, and the LiveData observer handles later updates. Both
 * paths end in updateVipViews, which fills the tier icon, texts and privilege grid. It picks
 * achieved or not-achieved wording by comparing this tier's honor name with the user's current
 * honor. Scroll changes are reported as a progress value, capped at 1, to whatever
 * scrollProgressListener holds.
 */
package com.galmeto.moudule.user.vip

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.fragment_vip.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NoblePagesFragment : BaseFragment<VipNobleViewModel>() {

    /**
     * Latest model from the view model; updateVipViews returns early while it is null.
     */
    private var viphonorModel: ViphonorModel? = null

    private lateinit var privilegeAdapter: PrivilegeAdapter

    /**
     * Position in viphonor.honor of the tier this page shows; it stays 0 when no arguments were
     * given.
     */
    private var index: Int = 0

    /**
     * Set by updateVipViews and read by the customer-service click for its level, which falls back
     * to -100 while this is null.
     */
    private var honor: ViphonorModel.ViphonorBean.HonorBean ?= null

    var scrollProgressListener:((Float)->Unit)? = null

    override fun observeLiveData() {
        // Activity scope lets every tier page share one view model instance and its data.
        viewModel = ViewModelProviders.of(activity!!)
            .get(VipNobleViewModel::class.java)
        viewModel.getViphonorLiveData().observe(this, Observer {
            viphonorModel = it
            updateVipViews()
        })
    }

    override fun initData(argments: Bundle?) {
        argments?.run {
            index = getInt(indexArgKey)
        }
        privilegeAdapter = PrivilegeAdapter()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Fills the page from a model already held, without waiting for the observer.
        viphonorModel = viewModel.getViphonorModel()
        if (viphonorModel != null) {
            updateVipViews()
        }
    }

    override fun initView(rootView: View?) {
        recPrivilege.layoutManager = GridLayoutManager(activity, 3)
        recPrivilege.adapter = privilegeAdapter
        // The grid sits inside nestedScrollView; with nested scrolling off, the outer view does
        // all the scrolling.
        recPrivilege.isNestedScrollingEnabled = false
        recPrivilege.isEnabled = false
        recPrivilege.isFocusable = false

        privilegeAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivIcon) {
                val privilege: PrivilegeAdapter.Privilege =
                    privilegeAdapter.data[position]
                // Only the customer-service privilege reacts to icon taps; fromLevel is the user's
                // own vip_level, or 0 when that is missing or empty.
                if (privilege.title == "专属客服") {
                    var fromLevel = 0
                    if (viphonorModel != null) {
                        if (viphonorModel!!.honor != null && !TextUtils.isEmpty(viphonorModel!!.honor!!.vip_level)) {
                            fromLevel =
                                Integer.parseInt(viphonorModel!!.honor!!.vip_level)
                        }
                    }

                    ExclusiveCustomerHelper().showCustomerService(
                        honor?.level?.toInt() ?: -100,
                        fromLevel,
                        context
                    )
                }
            }
        }

        btRecharge.setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            // Opens the web route with the PAY_PAL URL, passing it as a serializable model under
            // the "web_url_model" key.
            val postCard = ARouter.getInstance().build("/web/web")
                .withSerializable("web_url_model", model)
            PRouter.openPostcard(activity, postCard)
        }

        nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                dispatchScrollProgress()
            }
        })

    }

    fun dispatchScrollProgress(){
        // Worked values: scrollY 20 gives 0.5, 32 gives 0.8 and is kept, and 36 gives 0.9, which
        // exceeds 0.8 and jumps to 1.0.
        var progress = (nestedScrollView.scrollY/40.0f).toDouble()
        progress = if (progress>0.8) 1.0 else progress
        scrollProgressListener?.invoke(progress.toFloat())
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_vip
    }


    @SuppressLint("SetTextI18n")
    private fun updateVipViews() {
        if (viphonorModel == null) return
        val vipHonor = viphonorModel!!.viphonor
        honor = vipHonor.honor[index]

        honor?.let {
            ImageLoader.with(context).url(it.img).into(object : ImageLoadListener {
                override fun onFailure(e: Throwable?) {
                }

                override fun onSuccess(bitmap: Bitmap) {
                    // The load finishes asynchronously, so the synthetic view may be gone by the
                    // time this runs.
                    if (ivVipIcon != null) {
                        val bitmapWidth = bitmap.width
                        val bitmapHeight = bitmap.height
                        val params = ivVipIcon.layoutParams
                        val realHeight: Int = params.height
                        if (bitmapWidth != 0 && bitmapHeight != 0 && realHeight != 0) {
                            // Keeps the bitmap's aspect ratio at the layout's fixed height; for
                            // example, a 200x100 bitmap with height 60 gives ratio 0.5 and width
                            // 120. If any dimension is 0, the image is never set.
                            val ratio =
                                bitmapHeight / (bitmapWidth * 1.0f)
                            params.width = (realHeight / ratio).toInt()
                            ivVipIcon.layoutParams = params
                            ivVipIcon.setImageBitmap(bitmap)
                        }
                    }
                }
            })
            tvVipName.text = it.honor

            // The tier counts as achieved only when its honor name equals the user's current honor
            // name.
            val isAchieved = it.honor == viphonorModel?.honor?.honor
            var expireTime:String ?= null
            if (isAchieved) {
                tvVipStatus.text = "当前状态：已达成"
                tvNoblePrice.text = "保级金额：${viphonorModel?.keep}"
                tvNobleStatus.text = "距下一级还差：${viphonorModel?.next}"
                btRecharge.text = "立即续费"


                expireTime = viphonorModel?.honor?.expire_time
                if (!TextUtils.isEmpty(expireTime)) {
                    tvExpireTime.visibility = View.VISIBLE
                    var formatter = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    // expire_time is read as seconds since the epoch and multiplied by 1000 to get
                    // Date milliseconds.
                    var expire = java.lang.Long.parseLong(expireTime!!) * 1000
                    var time = formatter.format(Date(expire))
                    tvExpireTime.text = "到期时间：$time"
                }
            } else {
                tvExpireTime.visibility = View.GONE
                tvVipStatus.text = "当前状态：未达成"
                tvNoblePrice.text = "单自然月充值金额：${it.base_recharge}"
                tvNobleStatus.text = "距下一级还差：--"
                btRecharge.text = "立即充值"
            }

            // Uses NO_LEVEL when the tier has no level; both the grid and the count use the same
            // level.
            val privileges = PrivilegeItemHelper().getPrivilegesForLevel(it.level?:PrivilegeItemHelper.NO_LEVEL,isAchieved)
            privilegeAdapter.setNewData(privileges)
            tvVipPrivilegeCount.text = "拥有特权(${PrivilegeItemHelper().getOpenCount(it.level?:PrivilegeItemHelper.NO_LEVEL)})项"

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    companion object {
        /**
         * Key written by newInstance and read back by initData.
         */
        const val indexArgKey = "index"

        fun newInstance(index: Int): NoblePagesFragment {
            val bundle = Bundle()
            bundle.putInt(indexArgKey, index)
            val fragment = NoblePagesFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
