/*
 * Defines the callbacks through which RoomActivityPresenter reports main and link-mic push or play
 * events, link-mic requests, leaving and chat messages to the screen. The presenter calls them
 * from its SDK listeners and its link-mic handlers.
 */
package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;

import java.util.List;

public interface NewChatRoomView {

    //播放停止
    void onLinkMicPlayStopped();

    //连麦推流开始
    void onLinkMicPushStarted();

    //连麦推流停止
    void onLinkMicPushStopped();

    /**
     * RoomActivityPresenter's LinkMicPlayListener fires this on a disconnect or end of the
     * link-mic stream, just before it ends the link-mic.
     */
    void onLinkMicPlayLost();

    void onSystemNotice(String notice);

    //连麦请求处理
    void onLinkMicRequested(String pendingUserId);

    //开始
    void onPlayBegin();

    //结束
    void onPlayEnd();

    //频流断开
    void onPushDisconnected();

    //播放错误
    void onPlayNetError();

    //推流错误
    void onPushError(String error);

    //连麦被接受
    void onLinkMicAccepted();


    void onLinkMicPushUrl(String streamId);

    //结束连麦
    void onLinkMicEnded();

    void onViewerListUpdated(List<LiveModel> rooms, int lifeState, LiveModel room);

    /**
     * The presenter's leaveRoom calls this after the socket leave and before the leave message,
     * the stream stop and the chat-room quit.
     */
    void onLeaveRoom();

    void onChatMessage(String message);

}
