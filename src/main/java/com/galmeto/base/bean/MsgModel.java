/*
 * Builds the JSON body of a chat line, which ChatLineModel serializes with JsonUtil. Both
 * constructors also copy several arguments into a second field, so the same value goes out under
 * two names.
 */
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
    /**
     * isManagerStr, giftName, giftUrl and diceNum are set by neither constructor; callers assign
     * them.
     */
    public String isManagerStr;
    /** The names the chat list reads: the text, badges, guard name and whisper/@ target. */
    public String normal_Msg;
    public String vip_2;
    public String onuse_2;
    public String guardName;
    public String whisper_cmd;
    public String whisperToId;
    public String sendToName;
    public String giftName;
    public String giftUrl;
    public String diceNum;

    /**
     * Sets normal_Msg, vip_2, onuse_2 and guardName to text, vipOnimg, medalOnimg and guard_tag;
     * the remaining fields stay null or false.
     */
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
        this.normal_Msg = text;
        this.vip_2 = vipOnimg;
        this.onuse_2 = medalOnimg;
        this.guardName = guard_tag;
    }

    public MsgModel(String level, String vipLevel, String text, UserInfo userInfo, String uid, String vipOnimg,
                    String medalOnimg, String adorable, String guard_tag, String isRich, String blur, String msgType,
                    String cid, boolean isMember) {
        // Also copies isRich, blur and msgType into whisper_cmd, whisperToId and sendToName.
        this(level, vipLevel, text, userInfo, uid, vipOnimg, medalOnimg, adorable, guard_tag);
        this.isRich = isRich;
        this.blur = blur;
        this.msgType = msgType;
        this.cid = cid;
        this.isMember = isMember;
        this.whisper_cmd = isRich;
        this.whisperToId = blur;
        this.sendToName = msgType;
    }

    /** The name the line is said to ("@name"), empty when none. */
    public String getAtString() {
        // Returns the cid field as the longer constructor set it; after the shorter constructor it
        // is null unless a caller assigns it.
        return cid;
    }
}
