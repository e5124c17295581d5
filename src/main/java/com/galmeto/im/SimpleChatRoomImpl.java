/*
 * A base listener with empty methods, so a room overrides only what it needs. TCChatRoomMgr calls
 * the join, join-failure, message and dismissal methods.
 */
package com.galmeto.im;

import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

/** Listener of a chat room (an IM group) with empty defaults. */
public class SimpleChatRoomImpl {

    public void onMemberCountChanged(int count) {
    }

    public void onMemberProfileUpdated(int changeType, String chatRoomId, TIMUserProfile profile, String chatRoomIdOld) {
    }

    public void onGroupMemberChanged(String chatRoomId, String userId) {
    }

    public void onGroupDismissed(String groupId, String reason) {
    }

    /**
     * When TCChatRoomMgr calls this, conversationType is the ordinal of TIMConversationType.Group.
     */
    public void onMessageReceived(int conversationType, TIMMessage msg) {
    }

    public void onJoinedGroup(TIMConversation conversation, String groupId) {
    }

    public void onJoinRoomFailed(int errorCode, String errorDesc, String groupId) {
    }
}
