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
    private List<String> steamurl;
    private boolean placeholder;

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
    }

    public static class LbsBean implements Serializable {
        private String address;

        public String getAddress() {
            return address;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel source) {
            return (LiveModel) source.readSerializable();
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
