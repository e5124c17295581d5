/*
 * A holder for one field, the nickname, with a getter and a setter.
 */
package com.galmeto.base.bean;

/** A user's card. */
public class UinfoModel {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
