/*
 * Hosts two pager tabs, a web page for membership and a NobleFragment, with a title-only tab strip
 * bound to the pager. setViewData first injects the route extras, then passes the level and anchor
 * uid to the view model and starts two view model loads. It points the web tab at the member URL.
 * Links containing "qymember" open through the "/web/web" route instead. When a level other than
 * "-1" is passed, the page opens on the second tab.
 */
package com.galmeto.moudule.user.vip

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.service.provide.GiftModelProvide
import com.galmeto.module.web.WebFragment
import com.galmeto.moudule.user.R

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_vip_noble.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/userCenter/VipNobleActivity")
class VipNobleActivity : BaseActivity<VipNobleViewModel>() {
    /**
     * "-1" means no level was requested, but injection replaces it with null when the extra is
     * absent. Both null and "-1" keep the first tab.
     */
    @Autowired(required = false)
    @JvmField var pageVipLevel:String?="-1"

    @Autowired(required = false)
    @JvmField var aUid:String?="0"

    /**
     * The order must match the fragment list below: index 0 is the web tab and index 1 is
     * NobleFragment. Its size sets the tab count.
     */
    private val tabTitles:List<String> = listOf("会员", "贵族")

    override fun requestLayoutId(): Int = R.layout.activity_vip_noble
    override fun observeLiveData() {

    }
    override fun setViewData(savedInstanceState: Bundle?) {
        // This must come before pageVipLevel and aUid are read below, or they still hold their
        // defaults.
        ARouter.getInstance().inject(this)
        GiftModelProvide.reset()//重置礼物列表
        // A null level or uid reaches the view model as "".
        viewModel.setPageVipLevel(pageVipLevel ?: "")//设置打开vip页面的时候 当前的vip等级
        viewModel.setAnchorUid(aUid?:"")
        val list = mutableListOf<Fragment>()
        val webFragment = WebFragment()
        list.add(webFragment)
        list.add(NobleFragment())
        val adapter = CommonPagerAdapter(list, supportFM)
        vpVipNoble.adapter = adapter
        val navigator = CommonNavigator(this)
        navigator.setAdjustMode(true)
        navigator.adapter = MyCommonNavigatorAdapter()
        tabVipNoble.navigator = navigator
        ViewPagerHelper.bind(tabVipNoble, vpVipNoble)


        viewModel.getLastNobleLevel()
        viewModel.getTopTreasure()
        var transportModel=WebTransportModel()
        transportModel.url=WebUrlConfig.VIP_MEMBER
        webFragment.transportModel=transportModel
        webFragment.setOverrideUrlCallBack(object : WebFragment.OverrideUrlCallBack{
            // For a URL containing "qymember", this opens it as a new "/web/web" page with the
            // anchor uid and returns true. Any other URL returns false. A null url throws here
            // because of `!!`.
            override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
                when {
                    url!!.contains("qymember")->{
                        var transportModel=WebTransportModel()
                        transportModel.title="会员充值"
                        transportModel.auid=aUid
                        transportModel.url=url
                        var postcard=ARouter.getInstance().build("/web/web").withSerializable("web_url_model",transportModel)
                        PRouter.openPostcard(this@VipNobleActivity, postcard)
                        return true
                    }
                }
                return false
            }
        })
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // For example, a level of "3" selects index 1, NobleFragment. Null, "" or "-1" leaves
        // index 0.
        if(!TextUtils.isEmpty(pageVipLevel)&&pageVipLevel!="-1"){
            vpVipNoble.currentItem=1
        }
    }

    override fun isToolBarEnable(): Boolean =false

    /**
     * Builds one title per tabTitles entry. A click moves the pager to that index, and a null
     * indicator means no indicator is drawn.
     */
    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int = tabTitles.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val pagerTitleView = ColorTransitionPagerTitleView(context)
            pagerTitleView.text = tabTitles[index]
            pagerTitleView.textSize = 18f
            pagerTitleView.selectedColor = Color.WHITE
            pagerTitleView.setOnClickListener {
                vpVipNoble.currentItem = index
            }
            // The title shows this grey when its tab is not selected and white when it is.
            pagerTitleView.normalColor = Color.parseColor("#9B9B9B")
            return pagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator? {
            return null
        }
    }
}
