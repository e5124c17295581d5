/*
 * Every send builds the same JSON with Gson and posts it as a custom element to a group
 * conversation. The receiver, registered once with TIMManager, keeps only linkMic commands whose
 * "to" is the logged-in user and dispatches them by type to the single listener. Request, exit and
 * stream messages are addressed to the host by naming the group, because the group id is the
 * host's uid. Response and kick messages go to the group held by TCChatRoomMgr.
 */
package com.galmeto.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Link-mic signalling between a viewer and the host, sent through the room's IM group as custom
 * messages {"cmd":"linkMic","type":..,"to":uid,..}; the one listener hears those sent to this user.
 */
public class TCLinkMicMgr implements TIMMessageListener {

    private static final TCLinkMicMgr INSTANCE = new TCLinkMicMgr();
    private TCLinkMicListener listener;

    private TCLinkMicMgr() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static TCLinkMicMgr getInstance() {
        return INSTANCE;
    }

    public void setLinkMicListener(TCLinkMicListener listener) {
        this.listener = listener;
    }

    /** Asks the host of the group (the group is named by the host's uid) to link. */
    public void sendLinkMicRequest(String groupId) {
        // For example, group "1001" receives
        // {"cmd":"linkMic","type":"request","to":"1001","data":"","code":0}, which only user 1001
        // acts on.
        send(groupId, "request", groupId, null, 0);
    }

    public void sendLinkMicResponse(String userId, int code, String data) {
        // Goes to the current chat-room group, so TCChatRoomMgr must have joined it first; code
        // travels as a JSON number.
        send(TCChatRoomMgr.getInstance().getGroupId(), "response", userId, data, code);
    }

    public void kickOutLinkMicMember(String userId) {
        send(TCChatRoomMgr.getInstance().getGroupId(), "kick", userId, null, 0);
    }

    public void notifyLinkMicExit(String groupId, String userId) {
        // The exiting user's id travels in data, while the receiving listener is given the
        // message's sender.
        send(groupId, "exit", groupId, userId, 0);
    }

    public void addLinkMicStream(String groupId, String userId, String streamId) {
        // Addressed to the host like exit, with the stream id as data. A received "stream" message
        // has no case below and is ignored.
        send(groupId, "stream", groupId, streamId, 0);
    }

    private void send(String groupId, String type, String to, String data, int code) {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", "linkMic");
        json.addProperty("type", type);
        json.addProperty("to", to);
        // Null data becomes "", because the receiver reads data as a string for every type.
        json.addProperty("data", data == null ? "" : data);
        json.addProperty("code", code);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(msg, null);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage msg : messages) {
            // Skips the message when no listener is set, the message is empty or its first element
            // is not custom.
            if (listener == null || msg.getElementCount() == 0 || !(msg.getElement(0) instanceof TIMCustomElem)) {
                continue;
            }
            JsonObject json;
            try {
                json = JsonParser.parseString(new String(((TIMCustomElem) msg.getElement(0)).getData(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            // Messages from any group or private chat pass if they are addressed to the logged-in
            // user; the group itself is not checked.
            if (!json.has("cmd") || !"linkMic".equals(json.get("cmd").getAsString())
                    || !json.get("to").getAsString().equals(TIMManager.getInstance().getLoginUser())) {
                continue;
            }
            String data = json.get("data").getAsString();
            switch (json.get("type").getAsString()) {
                case "request":
                    listener.onReceiveLinkMicRequest(msg.getSender(), data);
                    break;
                case "response":
                    // code is read only for a response.
                    listener.onReceiveLinkMicResponse(msg.getSender(), json.get("code").getAsInt(), data);
                    break;
                case "kick":
                    listener.onLinkMicKickedOut();
                    break;
                case "exit":
                    listener.onLinkMicMemberExit(msg.getSender());
                    break;
                default:
                    break;
            }
        }
        // Returning false keeps the messages for the other listeners.
        return false;
    }

    /**
     * Implemented by the room; where a user id is given, it is the sender of the message.
     */
    public interface TCLinkMicListener {
        void onReceiveLinkMicRequest(String userId, String content);

        void onReceiveLinkMicResponse(String userId, int code, String data);

        void onReceiveChatMessage(String userId, String message);

        void onLinkMicMemberExit(String userId);

        void onLinkMicKickedOut();
    }
}
