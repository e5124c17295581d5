/*
 * Sends the start-live request and posts its single answer to both LiveData, the push URL first. A
 * failure is shown as a toast with the error's message, or with the error's text when it has no
 * message. finishPrepare clears both afterwards.
 */
package com.galmeto.live.room.LiverActivity

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.PushUrlModel
import com.galmeto.base.bean.StartLiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

/** Starts the host's live on the server: its answer gives the push URL, then the start model. */
class LivePrepareViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val pushUrlLiveData = MutableLiveData<PushUrlModel>()
    val startLiveData = MutableLiveData<StartLiveModel>()

    @SuppressLint("CheckResult")
    fun startLive(password: String?, type: String, avRoomId: String?, lat: Double, lng: Double, city: String) {
        getService(RoomReposity::class.java)
            .startLive(UserInfoManager.getUserId(), password, type, avRoomId, lat, lng, city)
            .subscribe({
                // The same object goes to both in this order, so push URL observers run before
                // start model observers.
                pushUrlLiveData.value = it
                startLiveData.value = it
            }, { ToastUtil.showToast(getApplication(), it.message ?: it.toString()) })
    }

    /** The start is handled: the answer is dropped so that a new view of the panel does not start again. */
    fun finishPrepare() {
        // Observers are notified of the null values too and must skip them.
        pushUrlLiveData.value = null
        startLiveData.value = null
    }
}
