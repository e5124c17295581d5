/*
 * Read-only holder of an anchor's uid, nickname and avatar: there are getters only, and no setter
 * or constructor fills the fields.
 */
package com.galmeto.base.bean;

/** An anchor on air that can be asked to PK: shown in the random-match carousel and the start dialog. */
public class PKLiveAnchorBean {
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
