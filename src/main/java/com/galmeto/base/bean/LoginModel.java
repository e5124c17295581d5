/*
 * Session answer with a token and a user; medals defaults to an empty counter.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/** A signed-in session: the user and the token that the server gave. */
public class LoginModel implements Serializable {

    private String token;
    private UserInfo userInfo;
    /**
     * Starts as an empty MedalsBean with watch 0, so getMedals() on a new object is not null.
     */
    private MedalsBean medals = new MedalsBean();

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The user can be replaced while token stays as parsed, since token has no setter.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    /** The session's medal counters: seconds watched. */
    public static class MedalsBean implements Serializable {
        private int watch;

        public int getWatch() {
            return watch;
        }

        public void setWatch(int watch) {
            this.watch = watch;
        }
    }
}
