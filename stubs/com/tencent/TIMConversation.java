package com.tencent;

/** Stand-in for the IM SDK's conversation: a group (or a user) that messages go to. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private String peerNickname;
    private String lastText;
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    /** A private conversation as the conversation list gives it. */
    TIMConversation(TIMConversationType type, String peer, String peerNickname, String lastText, long unread) {
        this(type, peer);
        this.peerNickname = peerNickname;
        this.lastText = lastText;
        this.unread = unread;
    }

    public String getPeerNickname() {
        return peerNickname;
    }

    /** The text of the conversation's last message. */
    public String getLastMessageText() {
        return lastText;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends the message to the conversation's other members through the IM server. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().send(this, msg, callBack);
    }
}
