/*
 * Supplies a new, empty MutableLiveData<UserInfo> each time it is invoked as a function.
 */
package com.galmeto.moudule.user

import android.arch.lifecycle.MutableLiveData
import com.galmeto.base.bean.UserInfo

internal object UserInfoLiveDataProvider:()-> MutableLiveData<UserInfo>{
    override fun invoke(): MutableLiveData<UserInfo> {
        return createLiveData()
    }

    fun createLiveData() = MutableLiveData<UserInfo>()


}
