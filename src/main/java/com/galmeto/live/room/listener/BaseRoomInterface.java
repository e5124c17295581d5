package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.im.TCChatRoomMgr;

/**
 * Contract for the screen hosting a room: live-info updates, lifecycle hooks, access to the chat
 * manager and whether link-mic is active.
 */
public interface BaseRoomInterface {
    void onLiveChanged(LiveModel imLiveInfo);

    void onLiveUpdated(LiveModel currentLive);

    void setLinkMicAllowed(boolean linkMicAllowed);

    void onActivityStart();

    void onActivityPause();

    void onActivityStop();

    TCChatRoomMgr getChatRoomMgr();

    boolean isLinkMicActive();
}
