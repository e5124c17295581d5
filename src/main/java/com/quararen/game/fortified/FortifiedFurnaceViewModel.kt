/*
 * loadProps publishes the prop list, turning loadingLiveData on and off around the request. It
 * runs from init, so observers receive the list without asking. intensifyPot sends a try for one
 * prop, writes the remaining coins into the cached user info, and then publishes the prop paired
 * with the server's answer. On failure, each call shows the error message as a toast when there is
 * one.
 */
package com.quararen.game.fortified

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.game.GameReposity

import io.reactivex.functions.Consumer

/**
 * The furnace's data: the user's props, loaded as soon as the model is made (the dialog asks for
 * nothing), and each try at fortifying one of them.
 */
class FortifiedFurnaceViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    /**
     * Pairs the prop that was tried with its answer, so an observer knows which prop a result
     * belongs to.
     */
    class IntensifyPotWraw(val fortifiedProp: FortifiedProp, val fortifiedResult: FortifiedResult)

    val intensifyPotLiveData = MutableLiveData<List<FortifiedProp>>()

    val loadingLiveData = MutableLiveData<Boolean>()

    /** A try's answer with its prop; null when the try failed to reach an answer. */
    val intensifyPotResultLiveData = MutableLiveData<IntensifyPotWraw>()

    init {
        loadProps()
    }

    @SuppressLint("CheckResult")
    fun loadProps() {
        // Set before the request, so the loading state lasts until either callback clears it.
        loadingLiveData.value = true
        getService(GameReposity::class.java)
            .getIntensifyProps(UserInfoManager.getUserId())
            .subscribe(Consumer {
                loadingLiveData.value = false
                intensifyPotLiveData.value = it
            }, Consumer { e ->
                loadingLiveData.value = false
                e.message?.asToast(getContext())
            })
    }

    @SuppressLint("CheckResult")
    fun intensifyPot(prop: FortifiedProp) {
        getService(GameReposity::class.java)
            .intensifyPot(UserInfoManager.getUserId(), prop.id)
            .subscribe(Consumer {
                // The dialog shows the balance from the cached user.
                UserInfoManager.getUserInfo()?.coin = it.remain.toString()
                // Published after the coin update, so an observer that reads the cached balance
                // sees the new value.
                intensifyPotResultLiveData.value = IntensifyPotWraw(prop, it)
            }, Consumer { e ->
                intensifyPotResultLiveData.value = null
                e.message?.asToast(getContext())
            })
    }
}
