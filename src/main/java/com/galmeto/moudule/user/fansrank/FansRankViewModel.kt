/*
 * loadRanks requests one user's fans ranking for a period from UserReposity and posts the list to
 * ranksLiveData. A failure shows the error message, or its toString when it has none.
 */
package com.galmeto.moudule.user.fansrank

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

/** A user's fans ranking from the server. */
class FansRankViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val ranksLiveData = MutableLiveData<List<RankingListModel>>()

    /** Loads uid's fans ranking of one period: day, week, month or all. */
    @SuppressLint("CheckResult")
    fun loadRanks(uid: String, type: String) {
        getService(UserReposity::class.java).getFansRank(uid, type)
            .subscribe({ ranksLiveData.value = it }, { ToastUtil.showToast(getApplication(), it.message ?: it.toString()) })
    }
}
