/*
 * A single instance that signs the IM SDK in with the app user's uid and token, and signs it out
 * again.
 */
package com.galmeto.im;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.quararen.game.GameImManager;
import com.tencent.TIMManager;

/** The app's IM session. */
public class IMManager {

    private static final IMManager INSTANCE = new IMManager();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /** Signs the IM session in as the signed-in user. */
    public void login(LoginModel loginModel) {
        TIMManager.getInstance().setHost(EnvironmentConfig.HOST_URL);
        TIMManager.getInstance().login(loginModel.getUserInfo().getUid(), loginModel.getToken(), null);
        // joinBigGroup runs as soon as login has been started. No callback is passed, so it does
        // not wait for login to finish.
        GameImManager.INSTANCE.joinBigGroup();
    }

    /** Signs the IM session out. */
    public void logout() {
        TIMManager.getInstance().logout(null);
    }
}
