/*
 * Returns a new, empty MutableLiveData<EndLiveModel> on every call, so no two callers share one.
 */
package com.galmeto.live.room.LiverActivity

import android.arch.lifecycle.MutableLiveData
import com.galmeto.base.bean.EndLiveModel

internal object LivingEndViewModelEndLiveDataSupplier: () -> MutableLiveData<EndLiveModel> {

    override fun invoke(): MutableLiveData<EndLiveModel> {
        return MutableLiveData()
    }

}
