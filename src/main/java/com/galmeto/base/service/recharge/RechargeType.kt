/*
 * Each origin carries the int that RechargeService.recharge is meant to store, numbered 1 to 3.
 */
package com.galmeto.base.service.recharge

/** Where a recharge was started from. */
enum class RechargeType(val type: Int) {
    Gift(1),
    GiftCoinLack(2),
    Game(3)
}
