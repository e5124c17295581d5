/*
 * One ranking row as public string fields; it is Serializable so that UserInfo, which keeps a list
 * of these, can be serialized whole.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/** One row of a ranking: a user and the value they are ranked by. */
public class RankingListModel implements Serializable {

    public String uid;
    public String nickname;
    public String avatar;
    public String level;
    public String familyLevel;
    /** The value ranked by, e.g. the coins given. */
    public String numval;
}
