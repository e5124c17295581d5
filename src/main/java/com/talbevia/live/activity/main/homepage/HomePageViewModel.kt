/*
 * Fetches room lists, banners and follow results through the service repositories and publishes
 * them in LiveData that the home pages observe. Each list type gets its own LiveData, made on
 * first use by either the loader or an observer, so both sides share it whatever order they run
 * in. A failure of any request becomes a toast.
 */
package com.talbevia.live.activity.main.homepage

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

/** The home pages' data from the server: room lists, banners and follows. */
class HomePageViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    /**
     * A type string passed to rooms or loadRooms maps to one LiveData for the life of the model.
     */
    private val roomsLiveData = HashMap<String, MutableLiveData<List<LiveModel>>>()
    val bannerLiveData = MutableLiveData<List<BannerModel>>()
    val followLiveData = MutableLiveData<String>()

    /** The rooms of one list type: hot, follow, recommend, newest or friend. */
    fun rooms(type: String): MutableLiveData<List<LiveModel>> = roomsLiveData.getOrPut(type) { MutableLiveData() }

    @SuppressLint("CheckResult")
    fun loadRooms(type: String) {
        getService(RoomReposity::class.java).getLiveList(UserInfoManager.getUserId(), type)
            .subscribe({ rooms(type).value = it }, this::showError)
    }

    @SuppressLint("CheckResult")
    fun loadBanner() {
        getService(RoomReposity::class.java).getBanner()
            .subscribe({ bannerLiveData.value = it }, this::showError)
    }

    /** Follows the host uid; followLiveData then gives uid. */
    @SuppressLint("CheckResult")
    fun follow(uid: String) {
        // On success, followLiveData carries uid, and FollowHomePageFragment reloads its lists
        // when it does.
        getService(UserReposity::class.java).followUser(UserInfoManager.getUserId(), "follow", uid, "home")
            .subscribe({ followLiveData.value = uid }, this::showError)
    }

    private fun showError(error: Throwable) {
        // An error without a message shows its toString, which then is the exception's class name.
        ToastUtil.showToast(getApplication(), error.message ?: error.toString())
    }
}
