/*
 * Supplies the base URL to the renovace2 HTTP layer through RenovaceConfig and names every
 * endpoint path used against that host. The paths have no leading slash and are relative to
 * baseUrl. They group by prefix: live/ for rooms, PK, danmu, link-mic, ranks and tasks shown in a
 * room; user/ for profiles, wallet and ranks; and game/, gift/, redpack/ and task/ for those
 * features. Change a path here only, because callers refer to the constants.
 */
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
    public static final String INTENSIFY_PROPS = "game/intensifyProps";
    public static final String INTENSIFY_POT = "game/intensifyPot";
    public static final String LIVE_ENTER = "live/enter";
    public static final String LIVE_EXIT = "live/exit";
    public static final String LIVE_ERROR = "live/error";
    public static final String LIVE_STATUS = "live/status";
    public static final String LIVE_SWITCH = "live/switch";
    public static final String HOT_RANK = "live/hotrank";
    public static final String LINK_MIC = "live/linkmic";
    public static final String USEPROP_CONFIG = "live/usepropConfig";
    public static final String SEND_AND_BUY_DANMU = "live/sendAndBuyDanmu";
    public static final String IS_SEND_WHISPER = "live/isSendWhisper";
    public static final String RECEIVE_PK = "live/receivePK";
    public static final String CANCEL_PK = "live/cancelPK";
    public static final String USER_INFO = "user/info";
    public static final String MY_WALLET = "user/wallet";
    public static final String FANS_RANK = "user/fansRank";
    public static final String VIPHONOR = "user/viphonor";
    public static final String GIFT_COIN = "gift/coin";
    public static final String GIFT_LIST = "gift/list";
    public static final String GIFT_SEND = "gift/send";
    public static final String GIFT_BACKPACK = "gift/backpack";
    public static final String GIFT_BACKPACK_USE = "gift/backpack/use";
    public static final String REDPACK_SEND = "redpack/send";
    public static final String REDPACK_GRAB = "redpack/grab";
    public static final String LIVE_TRANSFER = "live/transfer";
    /**
     * The constant's name differs from its path, user/zscallback, so trace callers by the constant
     * rather than by the path text.
     */
    public static final String WATCH_ACHIEVEMENT = "user/zscallback";
    public static final String LIVE_START = "live/start";
    public static final String ROOM_INFO = "live/roomInfo";
    public static final String GUARD_WEEK = "live/guardWeek";
    public static final String NOTICES = "live/notices";
    public static final String FAMILY_LIVE_LIST = "live/familyList";
    public static final String HOT_RANK_LIST = "live/hotrankList";
    public static final String SHARE = "live/share";
    public static final String TASK_LIST = "task/list";
    public static final String TASK_FINISH = "task/finish";
    public static final String TASK_REFRESH = "task/refresh";

    /**
     * Every path above resolves against the host returned here.
     */
    @Override
    public String baseUrl() {
        return EnvironmentConfig.HOST_URL;
    }
}
