/*
 * Holds one gift list for the whole process as a JSON string, so each get parses a new GiftModel
 * that callers can change without touching the kept copy or each other's.
 */
package com.galmeto.base.service.provide;

import com.galmeto.base.bean.GiftModel;
import com.quararen.json.JsonUtil;

/** The gift list as last loaded, kept until reset (e.g. when the VIP level may change). */
public class GiftModelProvide {
    private static String giftModel;

    /** A fresh copy of the kept list, or null when none is kept. */
    public static GiftModel get() {
        return giftModel == null ? null : JsonUtil.fromJson(giftModel, GiftModel.class);
    }

    public static void set(GiftModel model) {
        giftModel = JsonUtil.toJson(model);
    }

    public static void reset() {
        giftModel = null;
    }
}
