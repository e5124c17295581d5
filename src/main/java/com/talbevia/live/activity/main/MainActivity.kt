/*
 * Hosts the home and me fragments in one container and switches between them with two tab views.
 * The home fragment is added on a fresh start only; after recreation, the fragment manager brings
 * the fragments back under their tags, and showTab finds them by those tags. showTab adds a
 * missing fragment, shows an existing one and hides the other, all in one transaction.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.MeFragment
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment

/** The launcher: the home page and the "me" tab, switched by two tab buttons. */
class MainActivity : BaseActivity<BaseViewModel>() {

    override fun requestLayoutId(): Int = R.layout.activity_main

    override fun observeLiveData() {}

    override fun setViewData(savedInstanceState: Bundle?) {
        // Skipping the add on restore keeps a second home fragment from stacking on top of the
        // restored one.
        if (savedInstanceState == null) {
            supportFM.beginTransaction().add(R.id.flMainContent, HomeFragment(), TAG_HOME).commit()
        }
        findViewById<View>(R.id.tvTabHome).isSelected = true
        findViewById<View>(R.id.tvTabHome).setOnClickListener { showTab(TAG_HOME) }
        findViewById<View>(R.id.tvTabMe).setOnClickListener { showTab(TAG_ME) }
    }

    /** Shows the tab's fragment (made on its first showing) and hides the other. */
    private fun showTab(tag: String) {
        findViewById<View>(R.id.tvTabHome).isSelected = tag == TAG_HOME
        findViewById<View>(R.id.tvTabMe).isSelected = tag == TAG_ME
        val transaction = supportFM.beginTransaction()
        // Tapping me the first time finds home and hides it, then finds no me fragment and adds
        // one. Tapping home afterwards shows home and hides me.
        for (other in arrayOf(TAG_HOME, TAG_ME)) {
            val fragment: Fragment? = supportFM.findFragmentByTag(other)
            if (other == tag && fragment == null) {
                transaction.add(R.id.flMainContent, if (tag == TAG_HOME) HomeFragment() else MeFragment(), tag)
            } else if (other == tag) {
                // Shows the existing fragment; a me fragment is also asked to refreshData, which
                // its first add does not do.
                transaction.show(fragment!!)
                (fragment as? MeFragment)?.refreshData()
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        transaction.commit()
    }

    private companion object {
        const val TAG_HOME = "home"
        const val TAG_ME = "me"
    }
}
