/*
 * Sends lucky-pan purchases and record-log page requests to GameReposity and publishes the results
 * through two lazily created LiveData fields. Each purchase includes the auid read from the
 * constructor bundle. A successful purchase rewrites the cached user's coin balance before
 * publishing, so observers that read UserInfoManager see the new amount.
 */
package com.quararen.game.luckypan

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.game.GameReposity

import io.reactivex.functions.Consumer

import java.math.BigDecimal

class LuckyPanViewModel (application: Application, val bundle: Bundle?) : BaseViewModel(application, bundle) {

    /**
     * Pairs the server result with the type and drawNum of the request, so an observer can tell
     * which draw the result answers.
     */
    class LuckyPanResultWrap(private val type: Int, private val drawNum: Int, private val luckyPanResult: LuckyPanResult){
        fun getType() = type
        fun getDrawNum() = drawNum
        fun getLuckyPanResult() = luckyPanResult

    }

    private var auid = 0

    init {
        // Falls back to 0 when there is no bundle or when the bundle has no auid key.
        auid = bundle?.getInt("auid", 0) ?: 0
    }


    @SuppressLint("CheckResult")
    fun buyTurnplate( type: Int,drawNum: Int) {
        getService(GameReposity::class.java)
            .buyTurnplate(UserInfoManager.getUserId(), auid, type, drawNum)
            .subscribe(Consumer { result ->
                val user: UserInfo? = UserInfoManager.getUserInfo()
                if (user != null) {
                    // Replaces the balance with the server's remaining value rather than adjusting
                    // it. Nothing is updated when no user is cached.
                    user.coin = BigDecimal(result.info.remain).toString()
                }

                buyTurnplateLiveData.value = LuckyPanResultWrap(type,drawNum,result)
            },
                Consumer { e -> e.message?.asToast(getContext()) }
            )
    }

    val buyTurnplateLiveData: MutableLiveData<LuckyPanResultWrap> by lazy { MutableLiveData<LuckyPanResultWrap>() }

    @SuppressLint("CheckResult")
    fun loadTurnplateRecordLog(page: Int) {
        getService(GameReposity::class.java)
            .getTurnplateRecordLog(UserInfoManager.getUserId(), page)
            .subscribe(Consumer { result ->
                getTurnplateRecordLogLiveData.value = result
            },
                Consumer { e ->
                    getTurnplateRecordLogLiveData.value = null
                    e.message?.asToast(getContext())
                }
            )
    }


    val getTurnplateRecordLogLiveData: MutableLiveData<CommonListResult<LuckyRecord>> by lazy { MutableLiveData<CommonListResult<LuckyRecord>>() }


}
