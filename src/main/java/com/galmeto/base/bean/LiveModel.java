/*
 * Holds one room entry: cover, host, title, counts, stream URLs and display marks, with setters
 * for most of them so lists can build or patch entries. It is both Serializable and Parcelable,
 * and the Parcelable side is built on the Serializable one. The whole object, with its nested
 * HostBean and LbsBean, is written and read back through Java serialization, so it can go into an
 * Intent or a Bundle either way.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/** A live room as the room lists give it. */
public class LiveModel implements Serializable, Parcelable {

    private String cover;
    private HostBean host;
    private int starLevel;
    private boolean secret;
    private LbsBean lbs;
    private String watchCount;
    private String avRoomId;
    private String chatRoomId;
    /**
     * Copied into the serialized form with everything else, so the list implementation must be
     * serializable when this object is parceled.
     */
    private List<String> steamurl;
    /**
     * Set only through setPlaceholder; false by default.
     */
    private boolean placeholder;
    private String title;
    private String xanchor;
    private int admireCount;
    private String guardtag;
    private String vip_level;
    /**
     * An int, while vip_level is a string.
     */
    private int level;
    private boolean show;

    public String getCover() {
        return cover;
    }

    public HostBean getHost() {
        return host;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public boolean isSecret() {
        return secret;
    }

    public LbsBean getLbs() {
        return lbs;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    /** The room's stream URLs (flv, rtmp, ...). */
    public List<String> getSteamurl() {
        return steamurl;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHost(HostBean host) {
        this.host = host;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public int getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(int admireCount) {
        this.admireCount = admireCount;
    }

    public String getGuardtag() {
        return guardtag;
    }

    public void setGuardtag(String guardtag) {
        this.guardtag = guardtag;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Whether the audience sees the picture as the host does (not mirrored). */
    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Serializable because the outer object is written with Java serialization, and that includes
     * its host.
     */
    public static class HostBean implements Serializable {
        private String uid;
        private String username;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Serializable for the same reason as HostBean.
     */
    public static class LbsBean implements Serializable {
        private String address;

        public String getAddress() {
            return address;
        }
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes this object as one serialized blob; flags are ignored, and any field that is not
        // serializable makes the write fail.
        dest.writeSerializable(this);
    }

    /**
     * Required by Parcelable: Android finds it by this name to rebuild the object from a parcel.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel source) {
            // Reads the blob back as a new LiveModel, so the receiver gets a copy, not the
            // sender's instance.
            return (LiveModel) source.readSerializable();
        }

        @Override
        public LiveModel[] newArray(int size) {
            // Only allocates the array; Android fills it.
            return new LiveModel[size];
        }
    };
}
