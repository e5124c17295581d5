/*
 * Holds one chat line and fills it from a user for the entry lines. setEnterRoomMedel copies the
 * user's id, avatar, name, VIP marks and membership, then stores a MsgModel of them as JSON in
 * msg. setVVipModel does the same and only changes the action. Both return this for chaining.
 */
package com.galmeto.base.bean;

import com.quararen.json.JsonUtil;

/** One line of the room's chat list; userAction says what kind. */
public class ChatLineModel {
    public int userAction;
    public String userId;
    public String headPic;
    public String nickName;
    public String vipLevel;
    public String normal_Msg;
    public String honuorImg;
    public boolean isMember;
    public String msg;

    /** This line as the user's "entered the room" line (action 261). */
    public ChatLineModel setEnterRoomMedel(UserInfo userInfo) {
        userAction = 261;
        userId = userInfo.getUid();
        headPic = userInfo.getAvatar();
        nickName = userInfo.getNickname();
        // userInfo, its vip and its medals must all be non-null, since their getters are
        // dereferenced.
        vipLevel = userInfo.getVip().getLevel();
        honuorImg = userInfo.getVip().getOnimg();
        isMember = userInfo.isMember();
        normal_Msg = "进入了直播间";
        // The chat list reads the text and the sender's marks from msg, as in a sent line.
        msg = JsonUtil.toJson(new MsgModel(String.valueOf(userInfo.getLevel()), vipLevel, normal_Msg, userInfo,
                userId, honuorImg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getGuard_tag()));
        return this;
    }

    /** This line as the user's noble entry (action 268). */
    public ChatLineModel setVVipModel(UserInfo userInfo) {
        setEnterRoomMedel(userInfo);
        userAction = 268;
        return this;
    }
}
