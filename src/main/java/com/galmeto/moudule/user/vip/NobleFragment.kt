/*
 * Swaps the BaseFragment's model for the activity's VipNobleViewModel, so this fragment sees the
 * levels and the page level that the activity loads. Each non-null ViphonorModel rebuilds
 * everything: one NoblePagesFragment per entry of honors on the pager, and a navigator of level
 * names. A tap on a name jumps to that page, and ViewPagerHelper keeps the names in step with
 * swipes. The starting page is picked from the page level first, then from the user's own
 * vip_level.
 */
package com.galmeto.moudule.user.vip

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.moudule.user.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * The noble tab: a NoblePagesFragment for each noble level, switched by the level names. It opens
 * on the level that the page was opened for (pageVipLevel), else on the user's own.
 */
class NobleFragment : BaseFragment<VipNobleViewModel>() {

    override fun requestLayoutId(): Int = R.layout.fragment_noble

    override fun observeLiveData() {
        // The activity's model, which loads the levels.
        viewModel = ViewModelProviders.of(activity!!).get(VipNobleViewModel::class.java)
        // activity!! needs the fragment to be attached when this runs. Null emissions are skipped.
        viewModel.getViphonorLiveData().observe(this, Observer { model -> model?.let { showLevels(it) } })
    }

    override fun initData(argments: Bundle?) {
    }

    override fun initView(rootView: View?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    private fun showLevels(model: ViphonorModel) {
        val honors = model.viphonor.honor
        val vpNoble = requireView().findViewById<ViewPager>(R.id.vpNoble)
        // Pages and titles both come from the indices of honors, so page i and title i always
        // describe the same level.
        vpNoble.adapter = CommonPagerAdapter(honors.indices.map { NoblePagesFragment.newInstance(it) }, supportFM)
        val navigator = CommonNavigator(context)
        // Adjust mode spreads the titles over the whole width.
        navigator.setAdjustMode(true)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = honors.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = ColorTransitionPagerTitleView(context)
                pagerTitleView.text = honors[index].honor
                pagerTitleView.selectedColor = Color.WHITE
                pagerTitleView.normalColor = Color.parseColor("#9B9B9B")
                pagerTitleView.setOnClickListener { vpNoble.currentItem = index }
                return pagerTitleView
            }

            // With no indicator, only the selected title's white colour marks the current page.
            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
        val tabNoble = requireView().findViewById<MagicIndicator>(R.id.tabNoble)
        tabNoble.navigator = navigator
        ViewPagerHelper.bind(tabNoble, vpNoble)
        val pageLevel = honors.indexOfFirst { it.level == viewModel.getPageVipLevel() }
        // Example with levels [1, 2, 3]: a page level of 2 opens index 1. If the page level isn't
        // found, a user vip_level of 3 opens index 2. If neither is found, -1 is raised to 0.
        vpNoble.currentItem = if (pageLevel >= 0) pageLevel else honors.indexOfFirst { it.level == model.honor?.vip_level }.coerceAtLeast(0)
    }
}
