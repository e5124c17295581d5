/*
 * Holds web page addresses, most of them built by appending a fixed path to a host base from
 * EnvironmentConfig. Each lazy entry is computed on first read and then kept, so a host change
 * after that read does not reach it.
 */
package com.galmeto.base.env

object WebUrlConfig {

    /**
     * With a host base B, this yields B followed by /mall/index; entries differ by using
     * HOST_WEB_URL or HOST_URL as the base.
     */
    val WEB_MALL: String by lazy {
        EnvironmentConfig.HOST_WEB_URL+"/mall/index"
    }

    /**
     * 联系我们
     */
    val WEB_LINK_US: String by lazy {
        EnvironmentConfig.HOST_URL+"/q101/contactus"
    }

    /**
     * 封面必看
     */
    var LIVE_COVER_RULE = "http://cdn.static.livestream.example/201904/1548317084c90855.jpg"
        /**
         * Unlike the lazy entries, this is a plain var that does not depend on EnvironmentConfig,
         * and only code inside this object may reassign it.
         */
        private set

    /**
     * 贝宝
     */
    val PAY_PAL: String by lazy {
        EnvironmentConfig.HOST_URL+"/wxpay"
    }

    /**
     * 购买VIP的Webview
     */
    val BUY_VIP: String by lazy {
        // Shares the HOST_URL base and /wxpay path with PAY_PAL, then adds /buyvip.
        EnvironmentConfig.HOST_URL+"/wxpay/buyvip"
    }

    /**
     * vip超级会员
     */
    val VIP_MEMBER: String by lazy {
        EnvironmentConfig.HOST_WEB_URL+"/gh/newmember"
    }

    /**
     * 邀请好友
     */
    val WEB_INVATE: String by lazy {
        EnvironmentConfig.HOST_WEB_URL+"/newuser/share"
    }
    /**
     * 开奖状态哪里点开页面
     * */
    val LUCKY_TOAST: String by lazy {
        EnvironmentConfig.HOST_WEB_URL+"/newuser/luckyToast"
    }
    /**
     * 蛋壳兑换
     */
    val CASH_OUT: String by lazy {
        EnvironmentConfig.HOST_WEB_URL+"/ql/changeCoin"
    }
}
