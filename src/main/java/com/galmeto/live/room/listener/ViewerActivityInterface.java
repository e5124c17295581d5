package com.galmeto.live.room.listener;

/**
 * Viewer-side room contract: the base room hooks plus the link-mic dialog and the close-link-mic
 * button.
 */
public interface ViewerActivityInterface extends BaseRoomInterface{

    void showLinkMicDialog();

    void showCloseLinkMac();

    void hideCloseLinkMac();
}
