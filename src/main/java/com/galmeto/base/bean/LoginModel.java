package com.galmeto.base.bean;

import java.io.Serializable;

/** A signed-in session: the user and the token that the server gave. */
public class LoginModel implements Serializable {

    private String token;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
