/*
 * Keeps the signed-in LoginModel in memory and derives the user id, token, name and VIP flags from
 * it. onLogged also copies the user's guild group into GuildInfoManager, which updateLoginModel
 * and updateUserInfo do not do. With nobody signed in, every getter falls back: null info, id 0,
 * an empty token, and both flags false.
 */
package com.galmeto.base.helper

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo

/** The signed-in session. */
object UserInfoManager {

    private var loginModel: LoginModel? = null

    fun onLogged(loginModel: LoginModel) {
        this.loginModel = loginModel
        GuildInfoManager.groupId = loginModel.userInfo?.guildGroup ?: ""
    }

    fun onLogout() {
        loginModel = null
    }

    fun getUserInfo(): UserInfo? = loginModel?.userInfo

    /** The signed-in user's id, 0 when nobody is signed in. */
    fun getUserId(): Long = loginModel?.userInfo?.uid?.toLong() ?: 0

    /**
     * Parses vip.level: "3" gives true, while "0" or a non-number gives false.
     */
    val isVip: Boolean
        get() = (getUserInfo()?.vip?.level?.toIntOrNull() ?: 0) > 0

    val isVipGuiZu: Boolean
        get() = (getUserInfo()?.noble ?: 0) > 0

    /** The session's token, empty when nobody is signed in. */
    fun getUserToken(): String = loginModel?.token ?: ""
    fun getUserName(): String? = loginModel?.userInfo?.nickname

    fun getLoginModel(): LoginModel? = loginModel

    fun updateLoginModel(loginModel: LoginModel) {
        this.loginModel = loginModel
    }

    /** Makes userInfo the session's user (callers that changed the session's own object keep it). */
    fun updateUserInfo(userInfo: UserInfo) {
        // Does nothing when nobody is signed in.
        loginModel?.setUserInfo(userInfo)
    }
}
