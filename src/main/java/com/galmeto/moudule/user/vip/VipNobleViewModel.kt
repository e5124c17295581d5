/*
 * Holds the data for the VIP pages. getLastNobleLevel fetches the user's levels into
 * viphonorLiveData, which pages read either as LiveData or as its current value. getTopTreasure
 * fetches the anchor's fan rank for "all" and publishes only its first entry. The page level and
 * the anchor uid are plain fields that the page sets, and setAnchorUid must be called before
 * getTopTreasure, which does nothing while the uid is empty or "0". Both loads report a failure as
 * a toast.
 */
package com.galmeto.moudule.user.vip

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

/** The VIP/noble pages' data: the noble levels and the user's own, and the anchor's top fan. */
class VipNobleViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    private val viphonorLiveData = VipNobleLiveDataInitializer()
    val topTreasureLiveData = MutableLiveData<RankingListModel>()
    private var pageVipLevel = ""
    private var anchorUid = ""

    fun setPageVipLevel(level: String) {
        pageVipLevel = level
    }

    /** The noble level that the page was opened for; empty or "-1" for none. */
    fun getPageVipLevel(): String = pageVipLevel

    fun setAnchorUid(uid: String) {
        anchorUid = uid
    }

    fun getViphonorLiveData(): LiveData<ViphonorModel> = viphonorLiveData

    fun getViphonorModel(): ViphonorModel? = viphonorLiveData.value

    /** Loads the noble levels with the user's current one. */
    @SuppressLint("CheckResult")
    fun getLastNobleLevel() {
        getService(UserReposity::class.java).getViphonor(UserInfoManager.getUserId())
            .subscribe({ viphonorLiveData.value = it }, this::showError)
    }

    /** Loads the fan who gave the anchor most. */
    @SuppressLint("CheckResult")
    fun getTopTreasure() {
        if (anchorUid.isEmpty() || anchorUid == "0") {
            return
        }
        getService(UserReposity::class.java).getFansRank(anchorUid, "all")
            .subscribe({ topTreasureLiveData.value = it.firstOrNull() }, this::showError)
    }

    /**
     * Uses toString when the message is null, so the toast always has some text.
     */
    private fun showError(error: Throwable) {
        ToastUtil.showToast(getApplication(), error.message ?: error.toString())
    }
}
