/*
 * The fields of one danmaku. They are filled one by one, copied from another entity, or taken from
 * a UserInfo by Danmaku.
 */
package com.galmeto.danmaku.model;

import com.galmeto.base.bean.UserInfo;

/** One danmaku: who sent it and its text (sent to the room as IM 258). */
public class DanmakuEntity {
    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    public String vipLevel;
    public String content;
    public int type;

    public DanmakuEntity() {
    }

    /**
     * Copies every field; the strings are shared references to immutable values.
     */
    public DanmakuEntity(DanmakuEntity other) {
        uid = other.uid;
        nickname = other.nickname;
        avatar = other.avatar;
        level = other.level;
        vipLevel = other.vipLevel;
        content = other.content;
        type = other.type;
    }

    /** Fills this danmaku with the sender and the text; returns it. */
    public DanmakuEntity Danmaku(UserInfo userInfo, String content, int type) {
        // Overwrites every field but keeps this object, so new DanmakuEntity().Danmaku(user, text,
        // type) gives a filled item in one expression.
        uid = userInfo.getUid();
        nickname = userInfo.getNickname();
        avatar = userInfo.getAvatar();
        level = userInfo.getLevel();
        vipLevel = userInfo.getVip().getLevel();
        this.content = content;
        this.type = type;
        return this;
    }
}
