package com.galmeto.base.bean;

/** A gift as the room shows it: who sent what to whom, and its lane animation state. */
public class GiftAnimationModel {
    public DataBean data;
    public String uid;
    public String userName;
    private String id;
    private String name;
    private String img;
    private String svga;
    private String cid;
    private String coinType;
    private String grab_shell_price;
    private String otherName;
    private String userIconUrl;
    private String vipLevel;
    private int giftCount;
    private int giftAmount;
    private int animatorType;
    private long mAddTime;

    public GiftAnimationModel sendToLiverModel(String roomId, DataBean data, GiftModel.GrabsBean grab, UserInfo user,
                                               String count, int multiple, String coinType, String silver) {
        return sendToOtherModel(roomId, data, grab, null, user, count, multiple, coinType, silver);
    }

    /** This gift as user sent it to otherName (null: to the host): count per send, multiple in the combo. */
    public GiftAnimationModel sendToOtherModel(String hostUid, DataBean data, GiftModel.GrabsBean grab, String otherName,
                                               UserInfo user, String count, int multiple, String coinType, String silver) {
        this.data = data;
        this.uid = user.getUid();
        this.userName = user.getNickname();
        this.userIconUrl = user.getAvatar();
        this.vipLevel = user.getVip().getLevel();
        this.id = grab.getId();
        this.name = grab.getGrab_name();
        this.img = grab.getImg();
        this.svga = grab.getSvga();
        this.cid = grab.getCid();
        this.grab_shell_price = grab.getGrab_shell_price();
        this.coinType = coinType;
        this.otherName = otherName;
        this.giftAmount = Integer.parseInt(count);
        this.giftCount = multiple;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getSvga() {
        return svga;
    }

    public String getCid() {
        return cid;
    }

    public String getCoinType() {
        return coinType;
    }

    public String getGrab_shell_price() {
        return grab_shell_price;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public DataBean getData() {
        return data;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public int getAnimatorType() {
        return animatorType;
    }

    public void setAnimatorType(int animatorType) {
        this.animatorType = animatorType;
    }

    public long getmAddTime() {
        return mAddTime;
    }

    public void setmAddTime(long mAddTime) {
        this.mAddTime = mAddTime;
    }

    /** What the server says about a sent gift. */
    public static class DataBean {
        private String mutil;
        private String medals;
        private String remainCoins;
        private String showMsg;

        public String getMutil() {
            return mutil;
        }

        public String getMedals() {
            return medals;
        }

        public String getRemainCoins() {
            return remainCoins;
        }

        public String getShowMsg() {
            return showMsg;
        }
    }
}
