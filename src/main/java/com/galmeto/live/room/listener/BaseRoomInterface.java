package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.im.TCChatRoomMgr;

/**
 * Contract for the screen hosting a room: live-info updates, leaving the room, the close button,
 * access to the chat manager and whether the room is secret.
 */
public interface BaseRoomInterface {
    void onLiveChanged(LiveModel imLiveInfo);

    void onLiveUpdated(LiveModel currentLive);

    void exitRoom(boolean linkMicAllowed);

    void leaveRoomQuietly();

    void showCloseButton();

    void hideCloseButton();

    TCChatRoomMgr getChatRoomMgr();

    boolean isSecretRoom();
}
