/*
 * Fills VipNobleActivity's pageVipLevel and aUid from the same-named string extras of its
 * launching intent when ARouter injects it.
 */
package com.galmeto.moudule.user.vip

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VipNobleActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException. A missing extra stores null over
        // the field's default.
        val substitute = target as VipNobleActivity
        substitute.pageVipLevel = substitute.intent.getStringExtra("pageVipLevel")
        substitute.aUid = substitute.intent.getStringExtra("aUid")
    }
}
