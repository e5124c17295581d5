package com.tencent;

/** Stand-in for the IM SDK's group manager: joining and quitting groups on the IM server. */
public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        // The reason goes unsent, unlike in the IM SDK.
        TIMManager.getInstance().call("im/join", groupId, callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        TIMManager.getInstance().call("im/quit", groupId, callBack);
    }
}
