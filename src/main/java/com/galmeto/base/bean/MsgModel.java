package com.galmeto.base.bean;

/** The sender's marks and text of a chat line. */
public class MsgModel {
    public String level;
    public String vipLevel;
    public String text;
    public String uid;
    public String vipOnimg;
    public String medalOnimg;
    public String adorable;
    public String guard_tag;
    public String isRich;
    public String blur;
    public String msgType;
    public String cid;
    public boolean isMember;
    public String isManagerStr;

    public MsgModel(String level, String vipLevel, String text, UserInfo userInfo, String uid, String vipOnimg,
                    String medalOnimg, String adorable, String guard_tag) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.text = text;
        this.uid = uid;
        this.vipOnimg = vipOnimg;
        this.medalOnimg = medalOnimg;
        this.adorable = adorable;
        this.guard_tag = guard_tag;
    }

    public MsgModel(String level, String vipLevel, String text, UserInfo userInfo, String uid, String vipOnimg,
                    String medalOnimg, String adorable, String guard_tag, String isRich, String blur, String msgType,
                    String cid, boolean isMember) {
        this(level, vipLevel, text, userInfo, uid, vipOnimg, medalOnimg, adorable, guard_tag);
        this.isRich = isRich;
        this.blur = blur;
        this.msgType = msgType;
        this.cid = cid;
        this.isMember = isMember;
    }
}
