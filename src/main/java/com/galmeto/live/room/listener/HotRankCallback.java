package com.galmeto.live.room.listener;

public interface HotRankCallback {
    void a(String uid);
}
