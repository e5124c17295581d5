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
    public static final String BUY_TURNPLATE = "game/buyTurnplate";
    public static final String TURNPLATE_RECORD_LOG = "game/turnplateRecordLog";

    @Override
    public String baseUrl() {
        return EnvironmentConfig.HOST_URL;
    }
}
