/*
 * Describes a gift in the form the room plays it. sendToOtherModel fills the sender, the gift and
 * the server's answer from a UserInfo, a GrabsBean and a DataBean; sendToLiverModel does the same
 * with no receiver name. Public fields are read directly. animatorType and mAddTime are set only
 * through setters, so callers keep the lane state there. The other getters and setters let fields
 * be read or overwritten after filling.
 */
package com.galmeto.base.bean;

/** A gift as the room shows it: who sent what to whom, and its lane animation state. */
public class GiftAnimationModel {
    /**
     * The server's answer for this send, or null when none was passed.
     */
    public DataBean data;
    public String uid;
    public String userName;
    /**
     * is_luck through level are public fields that the fill methods never set, so they keep
     * whatever a caller or parser assigned.
     */
    public boolean is_luck;
    public boolean multi_click;
    public String isUp;
    public String category;
    public String level;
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
    /**
     * The combo multiple, filled from the multiple argument; giftAmount holds the count per send.
     */
    private int giftCount;
    private int giftAmount;
    /**
     * Zero until setAnimatorType is called; the fill methods leave it unchanged.
     */
    private int animatorType;
    /**
     * The time the gift was added, as set by setmAddTime; zero until then.
     */
    private long mAddTime;

    /**
     * Passes null as otherName, so the receiver is the host; the room id goes in as hostUid.
     */
    public GiftAnimationModel sendToLiverModel(String roomId, DataBean data, GiftModel.GrabsBean grab, UserInfo user,
                                               String count, int multiple, String coinType, String silver) {
        return sendToOtherModel(roomId, data, grab, null, user, count, multiple, coinType, silver);
    }

    /** This gift as user sent it to otherName (null: to the host): count per send, multiple in the combo. */
    public GiftAnimationModel sendToOtherModel(String hostUid, DataBean data, GiftModel.GrabsBean grab, String otherName,
                                               UserInfo user, String count, int multiple, String coinType, String silver) {
        this.data = data;
        // user, user.getVip() and grab must be non-null, since their members are read.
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
        // Throws NumberFormatException when count is null or not a whole number. Example: count
        // "10" with multiple 3 gives giftAmount 10 and giftCount 3.
        this.giftAmount = Integer.parseInt(count);
        this.giftCount = multiple;
        // Returns the same object, so a new instance can be filled and passed on in one
        // expression.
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

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public void setGrab_shell_price(String grab_shell_price) {
        this.grab_shell_price = grab_shell_price;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    /** What the server says about a sent gift. */
    public static class DataBean {
        /**
         * DataBean keeps its values as strings, as the server gives them; announce is public and
         * has no accessor.
         */
        private String mutil;
        private String medals;
        private String remainCoins;
        private String showMsg;
        public String announce;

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

        public void setMutil(String mutil) {
            this.mutil = mutil;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public void setRemainCoins(String remainCoins) {
            this.remainCoins = remainCoins;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }
    }
}
