package com.galmeto.base.config;

import com.galmeto.base.env.EnvironmentConfig;
import com.quararen.renovace2.RenovaceConfig;

/**
 * The app's HTTP configuration: requests go to EnvironmentConfig.HOST_URL, at these paths.
 */
public class AppHttpConfig implements RenovaceConfig {

    public static final String LIVE_LIST = "live/list";
    public static final String BANNER = "live/banner";
    public static final String FOLLOW_USER = "user/follow";
    public static final String GIFT_COIN = "gift/coin";
    public static final String GIFT_LIST = "gift/list";
    public static final String GIFT_SEND = "gift/send";
    public static final String GIFT_BACKPACK = "gift/backpack";
    public static final String GIFT_BACKPACK_USE = "gift/backpack/use";
    public static final String REDPACK_SEND = "redpack/send";
    public static final String REDPACK_GRAB = "redpack/grab";

    @Override
    public String baseUrl() {
        return EnvironmentConfig.HOST_URL;
    }
}
