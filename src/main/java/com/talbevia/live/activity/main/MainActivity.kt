package com.talbevia.live.activity.main

import android.os.Bundle
import com.galmeto.base.BaseActivity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment

/** The launcher: it hosts the home page. */
class MainActivity : BaseActivity<BaseViewModel>() {

    override fun requestLayoutId(): Int = R.layout.activity_main

    override fun observeLiveData() {}

    override fun setViewData(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFM.beginTransaction().add(R.id.flMainContent, HomeFragment()).commit()
        }
    }
}
