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

    private String coin;
    private VipBean vip;
    private int level;
    private int noble;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public VipBean getVip() {
        return vip;
    }

    public int getLevel() {
        return level;
    }

    /** The noble rank, 0 for none. */
    public int getNoble() {
        return noble;
    }

    public static class VipBean implements Serializable {
        private String level;

        /** The VIP level, "0" for none. */
        public String getLevel() {
            return level;
        }
    }
}
