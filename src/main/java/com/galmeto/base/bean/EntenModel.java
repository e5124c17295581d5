/*
 * Carries the viewer's state on entering a room: follow and mute flags, membership and VIP marks,
 * counters, the anchor guard, a web link, the queued red packets and a rank list. Only followed
 * and isnowords have setters, so only those two can be changed in place after entry.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/** What entering a room gives: the viewer's state in that room. */
public class EntenModel implements Serializable {
    private boolean followed;
    private boolean isnowords;
    private boolean member;
    private String onimg;
    private String vipLevel;
    private long expireDoubleLevel;
    private long uidWatchMin;
    private AnchorGuardBean anchorGuard;
    private String wapurl;
    private String adorable;
    /**
     * Written by Java serialization with the rest, so each RedpacketModel in it must itself be
     * serializable when this object is written.
     */
    private List<RedpacketModel> redpacketqueue;
    private List<String> sixrank;

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean getIsnowords() {
        return isnowords;
    }

    public void setIsnowords(boolean isnowords) {
        this.isnowords = isnowords;
    }

    public boolean isMember() {
        return member;
    }

    public String getOnimg() {
        return onimg;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public long getExpireDoubleLevel() {
        return expireDoubleLevel;
    }

    public long getUidWatchMin() {
        return uidWatchMin;
    }

    public AnchorGuardBean getAnchorGuard() {
        return anchorGuard;
    }

    public String getWapurl() {
        return wapurl;
    }

    public String getAdorable() {
        return adorable;
    }

    public List<RedpacketModel> getRedpacketqueue() {
        return redpacketqueue;
    }

    public List<String> getSixrank() {
        return sixrank;
    }

    /**
     * Serializable as well, since it is a field of the serialized outer object.
     */
    public static class AnchorGuardBean implements Serializable {
        private String anchor;

        public String getAnchor() {
            return anchor;
        }
    }
}
