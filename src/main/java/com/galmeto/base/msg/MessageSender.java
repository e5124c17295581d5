package com.galmeto.base.msg;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.bean.UserInfo;
import com.quararen.json.JsonUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.nio.charset.StandardCharsets;

/**
 * Sends the room's chat lines into its IM group: a custom element holding the line (a
 * ChatLineModel whose msg is the sender's MsgModel) as JSON.
 */
public class MessageSender {

    /** A chat line of the given action: whisper "1" marks a whisper to targetUid/targetName. */
    public void sendMessage(TIMConversation conversation, int action, UserInfo userInfo, String message,
                            String whisper, String targetUid, String targetName, String atName,
                            TIMValueCallBack callBack) {
        ChatLineModel line = new ChatLineModel();
        line.userAction = action;
        line.userId = userInfo.getUid();
        line.headPic = userInfo.getAvatar();
        line.nickName = userInfo.getNickname();
        line.vipLevel = userInfo.getVip().getLevel();
        line.normal_Msg = message;
        line.honuorImg = userInfo.getVip().getOnimg();
        line.isMember = userInfo.isMember();
        line.msg = JsonUtil.toJson(new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip().getLevel(),
                message, userInfo, userInfo.getUid(), userInfo.getVip().getOnimg(), userInfo.getMedals().getOnimg(),
                userInfo.getAdorable(), userInfo.getGuard_tag(), whisper, targetUid, targetName, atName,
                userInfo.isMember()));
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(JsonUtil.toJson(line).getBytes(StandardCharsets.UTF_8));
        TIMMessage timMessage = new TIMMessage();
        timMessage.addElement(elem);
        conversation.sendMessage(timMessage, callBack);
    }
}
