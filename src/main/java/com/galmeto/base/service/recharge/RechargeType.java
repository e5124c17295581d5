package com.galmeto.base.service.recharge;

/** Where a recharge page was opened from. */
public enum RechargeType {
    Gift,
    GiftCoinLack
}
