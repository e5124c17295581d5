/*
 * Supplies a new, empty MutableLiveData<MyWalletModel> each time it is invoked as a function.
 */
package com.galmeto.moudule.user

import android.arch.lifecycle.MutableLiveData
import com.galmeto.base.bean.MyWalletModel

internal object WalletLiveDataProvider :()-> MutableLiveData<MyWalletModel>{
    override fun invoke(): MutableLiveData<MyWalletModel> {
        return createLiveData()
    }

    fun  createLiveData() = MutableLiveData<MyWalletModel>()
}
