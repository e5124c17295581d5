package com.tencent;

/**
 * Stand-in for the IM SDK's client (its cloud can't be had): the IM session of this app.
 */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
