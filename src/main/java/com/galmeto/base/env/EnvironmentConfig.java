/*
 * Keeps the app's server addresses, derived page URLs and IM SDK settings as mutable static fields
 * that the rest of the app reads directly. init first restores a HostConfig cached as JSON in
 * shared preferences, then picks a config-host URL for the current environment, and last starts
 * HTTP with the resulting HOST_URL. updateCahceConfig applies a newly fetched HostConfig, drops
 * cached repositories, rebuilds the AppHttpConfig client and persists the JSON. The login, logout,
 * exit and restart helpers tie the user session to the IM client, and the environment listener
 * triggers the restart path.
 */
package com.galmeto.base.env;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.http.HttpHelper;
import com.quararen.json.JsonUtil;
import com.quararen.renovace2.Renovace;
import com.quararen.renovace2.RenovaceCode;
import com.quararen.switchenv.EnvType;
import com.quararen.switchenv.SwitchEnvHelper;
import com.quararen.ut.AppCache;
import com.quararen.ut.AppUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.SpUtil;
import com.quararen.ut.constans.Constants;
import com.quararen.ut.helper.ActivityManager;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.bean.HostConfig;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.config.AppHttpConfig;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.IMManager;

/**
 * @Description: 环境切换配置类
 */
public class EnvironmentConfig {

    /*测试服地址*/
    private static final String HttpServerDev = "http://t.alpha-live.example";
    /*开发服-H5地址*/
    private static final String HttpServerH5Dev = "http://t.alpha-live.example";

    /*正式服地址*/
    private static String HttpServer = "http://i.gamma-live.example";
    /*正式服-H5地址*/
    private static String HttpServerH5 = "http://i.gamma-live.example";

    // 基础数据
    public static String BASE_URL = HttpServer;//全局地址
    /**
     * The URL fields that concatenate HOST_URL are computed once at class load from the default
     * host. After that, only resetConfig recomputes them, so any new derived URL must also be
     * rebuilt there.
     */
    public static String BASE_H5_URL = HttpServerH5;
    public static int AppChannel = 72;
    public static String chanic = "ASO000";
    public static String defultPic = "default/user-avatar.png";


    private static String HOST_URL_M = "http://cfg.config-host.example/iqy/master"; //外网生产环境
    private static String HOST_URL_P = "http://cfg.config-host.example/iqy/pre"; //外网Pre
    private static String HOST_URL_T = "http://cfg.config-host.example/iqy/develop"; //外网Test
    /**
     * Stays empty until switchTheEnvironment runs during init.
     */
    public static String HOST_CONFIG = ""; //选定值

    public static String HOST_URL = "https://i.delta-live.example";
    public static String HOST_SOCKET = "https://s.delta-live.example";
    /** The socket host without its scheme (the room socket connects to ws:// at it, or wss:// for an https host). */
    public static String HOST_SOCKET_WEB = "";
    public static String HOST_WEB_URL = "https://wt.delta-live.example";
    public static String STATIC = "https://cdn.static.delta-live.example";

    public static String CHARGE_MEMBER = HOST_URL + "/qymember";

    // 分享注册命令
    public static String newUserShare = "/newuser/share";
    // 新手礼物领取
    public static String luckyToast = "/newuser/luckyToast";

    public static String mallGiftManage = "/mall/giftManage";


    public static String shareURL = HOST_URL + "/share/";

    //聊天室小程序 福利礼包
    public static String getrulePic = HOST_URL + "/webview/newsgrulers";

    public static String payPal = HOST_URL + "/wxpay";

    public static String jxt = "/gh/xjt";

    public static int IMSDK_ACCOUNT_TYPE = 0;
    public static int IMSDK_APPID = 0;
    public static String IMSDK_BIGGROUDID = "YOUR_IM_BIG_GROUP_ID";

    /**
     * loadCacheConfig must run before initHttp so that HttpHelper is created with the cached
     * HOST_URL rather than the compiled default.
     */
    public static void init(Application application) {
        loadCacheConfig();
        SwitchEnvHelper.getInstance().init(application, Constants.debug);
        SwitchEnvHelper.registerListener(new SwitchEnvHelper.EnvChangeListener() {
            @Override
            public void onEnvChanged(EnvType envType) {
                switchTheEnvironment(envType);
                // A live environment switch resets HOST_CONFIG, then logs out and restarts the
                // process so no state from the old environment survives.
                onLogoutAndRestartApp();
            }
        }, true);
        EnvType envType = SwitchEnvHelper.getInstance().getEnvType();
        switchTheEnvironment(envType);
        // 初始化网络
        initHttp(AppCache.getContext());
    }

    private static void switchTheEnvironment(EnvType envType) {

        // Non-debug builds always use the master config host, whatever environment SwitchEnvHelper
        // reports.
        if (!Constants.debug) {
            /*正式版本*/
            envType = EnvType.Release;
        }

        switch (envType) {
            case Release:
                HOST_CONFIG = HOST_URL_M;
                break;
            case Beta:
                HOST_CONFIG = HOST_URL_P;
                break;
            case Dev:
                HOST_CONFIG = HOST_URL_T;
                break;
            // Any other EnvType value also falls back to the master config host.
            default:
                HOST_CONFIG = HOST_URL_M;
                break;
        }

    }


    private static SpUtil getEnvSp() {
        return SpUtil.getInstance(SPConstant.Config.INSTANCE.getSpName());
    }


    /**
     * 用户登录或加载到本地数据
     */
    public static void onLogin(LoginModel loginModel) {
        // The user info is stored before the IM login runs with the same model.
        UserInfoManager.INSTANCE.onLogged(loginModel);
        IMManager.getInstance().login(loginModel);
    }

    /**
     * 退出登录
     */
    public static void onLogout() {
        // The IM session closes first, then every activity finishes, and the local user data is
        // cleared last.
        IMManager.getInstance().logout();
        ActivityManager.getInstance().finishAll();
        UserInfoManager.INSTANCE.onLogout();
    }

    public static void onLogoutAndExitApp() {
        onLogout();
        // Runs the exit 200 ms later on the main thread, giving the logout steps posted before it
        // time to run.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseApplication.Companion.exitAPP(true);
            }
        }, 200L);
    }

    public static void onLogoutAndRestartApp() {
        onLogout();
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartApp(AppCache.getContext());
                // The process is killed right after the launch intent is sent, so the app comes
                // back in a fresh process that runs init again.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200L);
    }

    private static void restartApp(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntent);
    }

    public static void loadCacheConfig() {
        // Reads the JSON saved by updateCahceConfig; the stored hosts are applied only when the
        // parse yields an object.
        HostConfig hostConfig = JsonUtil.fromJson(getEnvSp().getString(SPConstant.Config.INSTANCE.getKEY_ENVIRONMENT()), HostConfig.class);
        if (hostConfig != null) {
            resetConfig(hostConfig);
        }
    }

    /**
     * A null config changes nothing, and nothing is persisted.
     */
    public static void updateCahceConfig(HostConfig mHostConfig) {
        if (mHostConfig == null) {
            return;
        }
        resetConfig(mHostConfig);
        // The repositories and the AppHttpConfig client are reset after the fields change, so
        // later requests pick up the new HOST_URL.
        ReposityManager.getInstance().clear();
        Renovace.rebuild(AppHttpConfig.class);
        // The config is saved last, so loadCacheConfig restores it on the next launch.
        getEnvSp().putString(SPConstant.Config.INSTANCE.getKEY_ENVIRONMENT(), JsonUtil.toJson(mHostConfig));
    }

    private static void resetConfig(HostConfig mHostConfig) {
        STATIC = mHostConfig.getStaticX();
        HOST_SOCKET = mHostConfig.getSocket();
        HOST_SOCKET_WEB = HOST_SOCKET.replaceFirst("^[a-z]+://", "");
        HOST_WEB_URL = mHostConfig.getQyweb();
        HOST_URL = mHostConfig.getMain();
        // These four URLs depend on HOST_URL, so they are rebuilt only after HOST_URL has been
        // assigned just above.
        CHARGE_MEMBER = HOST_URL + "/qymember";
        shareURL = HOST_URL + "/share/";
        getrulePic = HOST_URL + "/webview/newsgrulers";
        payPal = HOST_URL + "/wxpay";
        IMSDK_BIGGROUDID = mHostConfig.getQyimBigGroupID();
        IMSDK_APPID = mHostConfig.getQyimSdkAppId();
        IMSDK_ACCOUNT_TYPE = mHostConfig.getQyimAccountType();
    }


    /**
     * @说明 初始化网络
     */
    private static void initHttp(Context context) {
        // HTTP is set up only in the main process, and the success code is set before
        // HttpHelper.init runs.
        if (AppUtil.isMainProcess(context)) {
            RenovaceCode.success = 200;
            HttpHelper.init(context, HOST_URL, AppHttpConfig.class, Constants.debug);
        }
    }

}
