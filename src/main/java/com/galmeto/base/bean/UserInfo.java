/*
 * A user's profile, read through getters, with setters only for adorable, member and coin. The
 * class, its nested VipBean and MedalsBean, and the RankingListModel rows in invester all
 * implement Serializable, so the whole object graph can be written with Java serialization. vip
 * and medals start as empty beans, so their getters return non-null objects until something
 * replaces them.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Holds the type of an AuthType: 0 not submitted, 1 passed, 2 not passed, 3 under review.
     */
    private int authStatus;
    private String familyname;
    private String concern;
    private String fans;
    /**
     * Null when never set; there is no empty-list default here, unlike vip and medals.
     */
    private List<RankingListModel> invester;
    private String cellphone;
    /**
     * An int, so 0 when unset; vip.level is a separate level kept as a string.
     */
    private int level;
    private VipBean vip = new VipBean();
    private MedalsBean medals = new MedalsBean();
    private String adorable;
    private String guard_tag;
    private boolean member;
    private String coin;
    /**
     * UserInfoManager.isVipGuiZu is true only when this is above 0.
     */
    private int noble;
    /**
     * UserInfoManager.onLogged copies this into GuildInfoManager.groupId and uses "" when it is
     * null.
     */
    private String guildGroup;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getFamilyname() {
        return familyname;
    }

    /** How many users this user follows. */
    public String getConcern() {
        return concern;
    }

    public String getFans() {
        return fans;
    }

    /** The user's top fans, by what they gave. */
    public List<RankingListModel> getInvester() {
        return invester;
    }

    public String getCellphone() {
        return cellphone;
    }

    public int getLevel() {
        return level;
    }

    public VipBean getVip() {
        return vip;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    public String getAdorable() {
        return adorable;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public String getGuard_tag() {
        return guard_tag;
    }

    /** The IM group of the user's guild, empty when the user has none. */
    public String getGuildGroup() {
        return guildGroup;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    /** The user's VIP level and its badge. */
    /** The noble rank, 0 for none. */
    public int getNoble() {
        return noble;
    }

    public static class VipBean implements Serializable {
        /**
         * Starts as "0"; UserInfoManager.isVip parses it and counts only values above 0, so "0" or
         * a non-number means no VIP.
         */
        private String level = "0";
        private String onimg;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }
    }

    /** The user's medal badge. */
    public static class MedalsBean implements Serializable {
        private String onimg;

        public String getOnimg() {
            return onimg;
        }
    }
}
