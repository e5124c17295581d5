/*
 * Checks whether the user's level reaches the page's level; if not, it shows a toast. Otherwise it
 * opens the customer service with the cached user's id, nickname and avatar, plus the phone brand,
 * the build version and the app channel. For example, pageLevel 3 with fromLevel 2 gives the
 * toast, while 3 with 3 opens the service. A negative pageLevel always gives the toast.
 */
package com.galmeto.moudule.user.vip

import android.content.Context
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.quararen.toast.ToastUtil

/** The exclusive customer service of a noble level: open to users at that level or above. */
class ExclusiveCustomerHelper {

    fun showCustomerService(pageLevel: Int, fromLevel: Int, context: Context?) {
        if (fromLevel < pageLevel || pageLevel < 0) {
            ToastUtil.showToast(context, "达到该贵族等级后可享专属客服")
            return
        }
        val userInfo = UserInfoManager.getUserInfo()
        // With no cached user, the id, nickname and avatar are passed as null.
        CustomerserviceManager.open(context, userInfo?.uid, userInfo?.nickname, userInfo?.avatar, "", "专属客服",
            Utility.getPhoneBrand() + Utility.getBuildVersion(),
            "平台 " + EnvironmentConfig.AppChannel + "渠道 " + EnvironmentConfig.chanic)
    }
}
