/*
 * A single instance, registered with TIMManager when it is built, tracks one current group and its
 * listener. joinRoom sets both and applies to join the group, and every send goes to that group's
 * conversation. onNewMessages passes only that group's messages to the listener while one is set,
 * and releaseRoom cuts the listener off.
 */
package com.galmeto.im;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The room's IM group: joining and leaving it, sending into it, and handing its messages (and
 * its dismissal) to the room's listener.
 */
public class TCChatRoomMgr implements TIMMessageListener {

    private static final TCChatRoomMgr INSTANCE = new TCChatRoomMgr();
    /**
     * The last group joined; it is also the target of every send and the filter for received
     * messages.
     */
    private String groupId;
    private SimpleChatRoomImpl listener;

    private TCChatRoomMgr() {
        // Registered once for the whole life of the singleton, so every incoming message of the
        // session passes through onNewMessages.
        TIMManager.getInstance().addMessageListener(this);
    }

    public static TCChatRoomMgr getInstance() {
        return INSTANCE;
    }

    public String getGroupId() {
        return groupId;
    }

    public TIMConversation getConversation() {
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

    /**
     * Leaves the group joined before, if another, and joins this one; the listener hears the join
     * (or its failure) and then the group's messages.
     */
    public void joinRoom(final SimpleChatRoomImpl listener, final String groupId) {
        // Joining the same group again does not quit it first.
        if (this.groupId != null && !this.groupId.equals(groupId)) {
            quitRoom(this.groupId);
        }
        // These are set before the join completes, so messages from the group that arrive in the
        // meantime already reach the new listener.
        this.listener = listener;
        this.groupId = groupId;
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // The callbacks use the parameters, not the fields, so a later joinRoom does not
                // redirect the result of this join.
                listener.onJoinRoomFailed(code, desc, groupId);
            }

            @Override
            public void onSuccess() {
                listener.onJoinedGroup(TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId), groupId);
            }
        });
    }

    public void quitRoom(String groupId) {
        TIMGroupManager.getInstance().quitGroup(groupId, null);
    }

    /** The host's end of the room: its group goes too. */
    public void destroyRoom(String groupId) {
        quitRoom(groupId);
    }

    /** Stops handing the group's messages on. */
    public void releaseRoom(String groupId) {
        // Only the current group's listener is dropped. groupId stays, so sends still go to that
        // group.
        if (groupId != null && groupId.equals(this.groupId)) {
            listener = null;
        }
    }

    public void sendTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(elem);
    }

    /** Sends content as a custom message, extra beside it. */
    public void sendMessage(String content, String extra) {
        TIMCustomElem elem = new TIMCustomElem();
        // The content travels as the UTF-8 bytes of a custom element.
        elem.setData(content.getBytes(StandardCharsets.UTF_8));
        send(elem);
    }

    /** Tells the group that the link mic of roomId ended. */
    public void notifyLinkMicEnd(String roomId, String data) {
        // For example, roomId "42" sends {"cmd":"linkMicEnd","roomId":"42"}.
        sendMessage("{\"cmd\":\"linkMicEnd\",\"roomId\":\"" + roomId + "\"}", data);
    }

    private void send(com.tencent.TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        getConversation().sendMessage(msg, null);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage msg : messages) {
            SimpleChatRoomImpl room = listener;
            String group = msg.getConversation().getPeer();
            // The listener is read once per message, and messages from other groups are skipped.
            if (room == null || !group.equals(groupId)) {
                continue;
            }
            // A group system element of the delete type means the group was dismissed; every other
            // message, system or not, goes to onMessageReceived.
            if (msg.getElementCount() > 0 && msg.getElement(0) instanceof TIMGroupSystemElem
                    && ((TIMGroupSystemElem) msg.getElement(0)).getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                room.onGroupDismissed(group, "");
            } else {
                room.onMessageReceived(TIMConversationType.Group.ordinal(), msg);
            }
        }
        // Returning false leaves the messages unconsumed, so other listeners such as TCLinkMicMgr
        // see them too.
        return false;
    }
}
