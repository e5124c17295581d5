package com.galmeto.base.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
