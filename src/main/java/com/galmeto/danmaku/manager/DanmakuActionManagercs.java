/*
 * Routes taps on transfer-lane items to a DanmuOnClick and passes on only the transfer's room.
 */
package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.model.AlltransferModel;

/** The queue of the transfer lane; a tap on a transfer hands its room to the listener. */
public class DanmakuActionManagercs extends LaneManager<AlltransferModel> {
    private final DanmuOnClick onClick;

    public DanmakuActionManagercs(DanmuOnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onItemClick(AlltransferModel item) {
        // The room field is handed on as it is, even when it is null.
        onClick.onRoomClick(item.room);
    }
}
