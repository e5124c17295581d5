package com.galmeto.im;

import com.tencent.TIMManager;

/** The app's IM session. */
public class IMManager {

    private static final IMManager INSTANCE = new IMManager();

    public static IMManager a() {
        return INSTANCE;
    }

    /** Signs the IM session out. */
    public void d() {
        TIMManager.getInstance().logout(null);
    }
}
