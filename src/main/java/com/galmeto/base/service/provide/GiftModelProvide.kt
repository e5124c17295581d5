package com.galmeto.base.service.provide

/** The gift list cached for the gift panel. */
object GiftModelProvide {

    private var gifts: List<Any>? = null

    /** Drops the cached list, so the next panel loads it afresh. */
    @JvmStatic
    fun reset() {
        gifts = null
    }
}
