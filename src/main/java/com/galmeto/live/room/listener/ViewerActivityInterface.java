package com.galmeto.live.room.listener;

/**
 * Viewer-side room contract: the base room hooks plus viewer join, leave and state-change
 * callbacks.
 */
public interface ViewerActivityInterface extends BaseRoomInterface{

    void onViewerJoined();

    void onViewerLeft();

    void onViewerStateChanged();
}
