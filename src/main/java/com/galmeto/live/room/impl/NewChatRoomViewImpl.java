/*
 * Gives the room view callbacks a no-op implementation. Every method body is empty, so an instance
 * of this class can be handed to a presenter that needs a NewChatRoomView when no screen should
 * react to playback, push, link-mic or chat events.
 */
package com.galmeto.live.room.impl;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.room.listener.NewChatRoomView;

import java.util.List;

public class NewChatRoomViewImpl implements NewChatRoomView {
    @Override
    public void onLinkMicPlayStopped() {

    }

    @Override
    public void onLinkMicPushStarted() {

    }

    @Override
    public void onLinkMicPushStopped() {

    }

    @Override
    public void onLinkMicPlayLost() {

    }

    @Override
    public void onSystemNotice(String notice) {

    }

    @Override
    public void onLinkMicRequested(String userId) {

    }

    @Override
    public void onPlayBegin() {

    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onPushDisconnected() {

    }

    @Override
    public void onPlayNetError() {

    }

    @Override
    public void onPushError(String error) {

    }

    @Override
    public void onLinkMicAccepted() {

    }

    @Override
    public void onLinkMicPushUrl(String streamId) {

    }

    @Override
    public void onLinkMicEnded() {

    }

    @Override
    public void onViewerListUpdated(List<LiveModel> rooms, int lifeState, LiveModel room) {

    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void onChatMessage(String message) {

    }
}
