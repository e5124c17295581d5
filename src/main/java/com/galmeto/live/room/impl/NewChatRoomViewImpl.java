package com.galmeto.live.room.impl;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.room.listener.NewChatRoomView;

import java.util.List;

/**
 * No-op implementation of every NewChatRoomView callback, so a presenter given this view drops all
 * room, playback and link-mic events.
 */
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
    public void onLinkMicPlayStarted() {

    }

    @Override
    public void onSystemNotice(String activity) {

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
    public void onLinkMicRejected(String data) {

    }

    @Override
    public void onLinkMicEnded() {

    }

    @Override
    public void onViewerListUpdated(List<LiveModel> viewers, int totalViewers, LiveModel list) {

    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void onChatMessage(String message) {

    }
}
