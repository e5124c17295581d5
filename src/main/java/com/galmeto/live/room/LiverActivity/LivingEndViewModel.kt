/*
 * Keeps the end-of-live summary data for the host's screen: endLiveData is built by its lazy
 * initializer on first read, then reused.
 */
package com.galmeto.live.room.LiverActivity

import android.app.Application
import android.os.Bundle
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The host's live room: the summary of the live once it ends. */
class LivingEndViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val endLiveData by lazy(LivingEndViewModelEndLiveDataSupplier)
}
