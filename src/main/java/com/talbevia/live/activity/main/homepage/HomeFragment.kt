/*
 * Hosts the home screen: a ViewPager of four sub-pages (follow, hot, make-friends, newest) whose
 * tabs are drawn by a MagicIndicator, plus search and message buttons that route elsewhere by
 * path. initData fills the pages list, and initView then builds the pager adapter and the tab
 * navigator from it, so pages must be filled before initView runs. Tab titles and pages are
 * matched only by index, so tabTitles and pages must stay the same length and order. Outside
 * callers reach the visible sub-page through dispatchShareElement and refreshCurrentPage, which
 * both read the pager's current item.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.FollowHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.MakeFriendsFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class HomeFragment : BaseFragment<HomePageViewModel>(), View.OnClickListener {


    override fun requestLayoutId(): Int = R.layout.fragment_home


    override fun observeLiveData() {}


    override fun initData(argments: Bundle?) {

        // The order of these adds sets each page's index, and that index must match its title in
        // tabTitles.
        pages.add(FollowHomePageFragment())
        pages.add(HotHomePageFragment())
        pages.add(MakeFriendsFragment())
        pages.add(NewestFragment())


        // Opens the search screen by router path; setViewData later replaces this listener with
        // one that routes through onClick.
        requireView().findViewById<ImageButton>(R.id.ivSearch).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                PRouter.openPath(context!!,"/search/search")
            }
        })
    }


    override fun initView(rootView: View?) {
        // Keeping as many offscreen pages as there are pages (four) means no sub-page is torn down
        // while swiping between tabs.
        requireView().findViewById<ViewPager>(R.id.vpHomePages).offscreenPageLimit = pages.size
        val adapter = CommonPagerAdapter(pages, supportFM)
        requireView().findViewById<ViewPager>(R.id.vpHomePages).adapter = adapter
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setScrollPivotX(0.7f)
        commonNavigator.adapter = navigatorAdapter
        requireView().findViewById<MagicIndicator>(R.id.miHomeTabs).navigator = commonNavigator
        // Binding makes the tab indicator follow pager scrolls and selection; tab clicks are wired
        // separately in getTitleView.
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.miHomeTabs),
            requireView().findViewById<ViewPager>(R.id.vpHomePages)
        )

        // Opens on index 1, the second page added (HotHomePageFragment), not the first tab.
        requireView().findViewById<ViewPager>(R.id.vpHomePages).setCurrentItem(1)
    }


    override fun setViewData(savedInstanceState: Bundle?) {

        requireView().findViewById<ImageButton>(R.id.ivSearch).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ivMsg).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // Matches the clicked view by equality against each button looked up again in the
        // fragment's view; any other view falls through and does nothing.
        when (v) {
            view?.findViewById<ImageButton>(R.id.ivSearch) -> {
                PRouter.openPath(this.activity, "/search/search")
            }
            view?.findViewById<ImageButton>(R.id.ivMsg) -> {
                PRouter.openPath(this.activity, "/message/conversation")
            }
        }
    }

    private val pages = ArrayList<BaseHomeSubPage<*>>()

    private val tabTitles = arrayOf("关注", "热门", "交友", "最新")

    /**
     * Builds one scaling title per entry in tabTitles, plus a single line indicator under the
     * selected tab.
     */
    private val navigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = ScaleTransitionPagerTitleView(context)
            titleView.text = tabTitles[index]
            titleView.textSize = 22F
            titleView.setPadding(
                ViewUtil.dpToPx(4F),
                0, ViewUtil.dpToPx(4F), 0
            )
            titleView.normalColor =
                Color.parseColor("#FF9B9B9B")
            titleView.selectedColor =
                Color.parseColor("#FFFF4444")
            titleView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The index captured for this title becomes the pager position, which is how a
                    // tab tap switches pages.
                    requireView().findViewById<ViewPager>(R.id.vpHomePages).currentItem = index
                }
            })
            return titleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.setColors(Color.parseColor("#FFFD9A9A"))
            indicator.lineHeight = 2f
            return indicator
        }
    }

    fun dispatchShareElement(shareElementInfo: ShareElementInfo<*>) {
        // Does nothing when the fragment has no view; otherwise hands the info to whichever
        // sub-page is showing.
        view?.findViewById<ViewPager>(R.id.vpHomePages)?.let {
            val currentFragment = pages[it.currentItem]
            currentFragment.setReturnShareElementInfo(shareElementInfo)
        }
    }

    fun refreshCurrentPage() {
        // Uses -1 when the view or pager is missing, so no page is refreshed in that case.
        val pageIndex = view?.findViewById<ViewPager>(R.id.vpHomePages)?.currentItem ?: -1
        if (pageIndex >= 0) {
            pages[pageIndex].refresh()
        }
    }
}
