/*
 * Each call gives a new, empty MutableLiveData for ViphonorModel, with no value set.
 */
package com.galmeto.moudule.user.vip

import android.arch.lifecycle.MutableLiveData

import com.galmeto.base.bean.ViphonorModel

internal object VipNobleLiveDataInitializer : () -> MutableLiveData<ViphonorModel> {
    override fun invoke(): MutableLiveData<ViphonorModel> = createLiveData()
    private fun createLiveData(): MutableLiveData<ViphonorModel> {
        return MutableLiveData<ViphonorModel>()
    }
}
