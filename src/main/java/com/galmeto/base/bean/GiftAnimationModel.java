package com.galmeto.base.bean;

/** A gift to show in the room's gift animation: the gift, its count and who sent it. */
public class GiftAnimationModel {

    public String id;
    public int giftCount;
    public int giftAmount;
    public boolean is_luck;
    public boolean multi_click;
    public String coinType;
    public String isUp;
    public String category;
    public String cid;
    public String img;
    public String name;
    public String userName;
    public String userIconUrl;
    public String vipLevel;
    public String grab_shell_price;
    public String uid;
    public String level;
    public DataBean data;

    public static class DataBean {
        public String medals;
        public String announce;
        public String mutil;
        public String remainCoins;
        public String showMsg;
    }
}
