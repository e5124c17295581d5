/*
 * Turns the room's outgoing chat into Tencent IM messages. Each public method gathers the sender's
 * profile and the payload, line copies them into a ChatLineModel, and send serializes that model
 * to UTF-8 JSON bytes in a single custom element before handing it to the conversation. Chat text
 * travels twice: as normal_Msg, and inside msg as a nested JSON string of a MsgModel. Custom
 * payloads put the caller's JSON into msg unchanged. The live-open broadcast skips ChatLineModel
 * and sends its own object as the element's data, and every outcome comes back only through the
 * callback passed in.
 */
package com.galmeto.base.msg;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.quararen.json.JsonUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.nio.charset.StandardCharsets;

/**
 * Sends the room's messages into its IM group: one custom element whose data is a ChatLineModel
 * as JSON; its userAction says what the message is (RoomMessageProcess reads it).
 */
public class MessageSender {

    /** A chat line of the sender's with text. */
    public void sendMessage(TIMConversation conversation, int action, UserInfo userInfo, String text, TIMValueCallBack callBack) {
        // userInfo, its vip and its medals are all dereferenced, so none may be null; the MsgModel
        // carries the level as a string next to the text.
        send(conversation, line(action, userInfo, text, new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip().getLevel(), text,
                userInfo, userInfo.getUid(), userInfo.getVip().getOnimg(), userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getGuard_tag())), callBack);
    }

    /** The same, about the user extra (the host). */
    public void sendMessage(TIMConversation conversation, int action, UserInfo userInfo, String text, String extra, TIMValueCallBack callBack) {
        // Builds and sends exactly the same line as the five-argument overload.
        sendMessage(conversation, action, userInfo, text, callBack);
    }

    /** A chat line of the given action: whisper "1" marks a whisper to targetUid/targetName. */
    public void sendMessage(TIMConversation conversation, int action, UserInfo userInfo, String message,
                            String whisper, String targetUid, String targetName, String atName,
                            TIMValueCallBack callBack) {
        send(conversation, line(action, userInfo, message, new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip().getLevel(),
                message, userInfo, userInfo.getUid(), userInfo.getVip().getOnimg(), userInfo.getMedals().getOnimg(),
                userInfo.getAdorable(), userInfo.getGuard_tag(), whisper, targetUid, targetName, atName,
                userInfo.isMember())), callBack);
    }

    /** A message whose data (a gift, a danmaku...) is json. */
    public void sendCustomMessage(TIMConversation conversation, int action, String json, TIMValueCallBack callBack) {
        // The sender is always the signed-in user, who must be non-null because line reads its
        // fields; normal_Msg stays empty.
        ChatLineModel line = line(action, UserInfoManager.INSTANCE.getUserInfo(), "", null);
        // Replaces the null msg that line set, so json goes out as given rather than wrapped in a
        // MsgModel.
        line.msg = json;
        send(conversation, line, callBack);
    }

    /** A live-open broadcast: one custom element whose data is the message as JSON. */
    public static void sendMessage(TIMConversation conversation, LiveOpenBroadcastMessage message, TIMValueCallBack<TIMMessage> callBack) {
        TIMCustomElem elem = new TIMCustomElem();
        // The element's top-level JSON has type and liveModel instead of the ChatLineModel fields
        // such as userAction.
        elem.setData(JsonUtil.toJson(message).getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        conversation.sendMessage(msg, callBack);
    }

    /**
     * Copies the sender's identity and VIP badge onto every line; a null msgModel leaves msg null.
     */
    private static ChatLineModel line(int action, UserInfo userInfo, String text, MsgModel msgModel) {
        ChatLineModel line = new ChatLineModel();
        line.userAction = action;
        line.userId = userInfo.getUid();
        line.headPic = userInfo.getAvatar();
        line.nickName = userInfo.getNickname();
        line.vipLevel = userInfo.getVip().getLevel();
        line.honuorImg = userInfo.getVip().getOnimg();
        line.isMember = userInfo.isMember();
        line.normal_Msg = text;
        line.msg = msgModel == null ? null : JsonUtil.toJson(msgModel);
        return line;
    }

    /**
     * The callback arrives as a raw TIMValueCallBack, so passing it to sendMessage is an unchecked
     * call.
     */
    @SuppressWarnings("unchecked")
    private static void send(TIMConversation conversation, ChatLineModel line, TIMValueCallBack callBack) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(JsonUtil.toJson(line).getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        conversation.sendMessage(msg, callBack);
    }
}
