/*
 * refresh() starts two independent server calls for the signed-in user, one for the user info and
 * one for the wallet. Each posts its result into its own LiveData, and either failure shows a
 * toast. The user info also goes to UserInfoManager. syncUserInfo pulls the user that
 * UserInfoManager holds back into the LiveData.
 */
package com.galmeto.moudule.user

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

/** The "me" tab's data: the signed-in user's info and wallet from the server. */
class MeViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val userInfoLiveData: MutableLiveData<UserInfo> = UserInfoLiveDataProvider()
    val walletLiveData: MutableLiveData<MyWalletModel> = WalletLiveDataProvider()

    /** Reloads the user's info (kept in UserInfoManager) and wallet. */
    @SuppressLint("CheckResult")
    fun refresh() {
        getService(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                // The manager is updated before the LiveData, so observers that read
                // UserInfoManager see the new user too.
                UserInfoManager.updateUserInfo(it)
                userInfoLiveData.value = it
            }, this::showError)
        getService(UserReposity::class.java).getMyWallet(UserInfoManager.getUserId())
            .subscribe({ walletLiveData.value = it }, this::showError)
    }

    /** Gives userInfoLiveData the cached user when another page has replaced it. */
    fun syncUserInfo() {
        val userInfo = UserInfoManager.getUserInfo()
        // This is an identity check: the same object again is skipped, but a new object is pushed
        // even if its content is equal.
        if (userInfo != null && userInfo !== userInfoLiveData.value) {
            userInfoLiveData.value = userInfo
        }
    }

    private fun showError(error: Throwable) {
        // A throwable without a message falls back to its toString text.
        ToastUtil.showToast(getApplication(), error.message ?: error.toString())
    }
}
