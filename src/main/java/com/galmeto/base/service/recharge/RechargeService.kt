/*
 * Keeps one process-wide int that only recharge can set; its starting value, 0, matches no
 * RechargeType.
 */
package com.galmeto.base.service.recharge

/** Keeps where the recharge in progress was started from, for what follows the payment. */
object RechargeService {

    var rechargeType = 0
        private set

    fun recharge(type: Int) {
        rechargeType = type
    }
}
