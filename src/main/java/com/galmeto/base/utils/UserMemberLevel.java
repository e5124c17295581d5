/*
 * Answers membership only for the signed-in user held by UserInfoManager.
 */
package com.galmeto.base.utils;

import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;

/** Membership checks. */
public class UserMemberLevel {

    /** Whether uid is a VVIP: known for the signed-in user, whose membership the app holds. */
    public static boolean isVVip(String uid) {
        UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
        // Any other uid, or having no signed-in user, gives false whatever the real membership is.
        return user != null && user.getUid().equals(uid) && user.isMember();
    }
}
