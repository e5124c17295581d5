package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    private String uid;
    private String nickname;
    private String avatar;
    private int authStatus;
    private String familyname;
    private String concern;
    private String fans;
    private List<RankingListModel> invester;
    private String cellphone;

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
}
