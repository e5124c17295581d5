/*
 * DanmakuActionManagercs calls this with the room of a tapped transfer.
 */
package com.galmeto.danmaku;

import com.galmeto.base.bean.LiveModel;

/** Hears a tap on a transfer: the room it leads to. */
public interface DanmuOnClick {
    void onRoomClick(LiveModel room);
}
