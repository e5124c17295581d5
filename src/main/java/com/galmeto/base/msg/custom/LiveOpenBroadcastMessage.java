/*
 * A payload object serialized to JSON, in which the fixed type field and the live model mark a
 * live-open broadcast.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.base.bean.LiveModel;

/** "A live has started": sent as JSON to the host's guild group with the room's model. */
public class LiveOpenBroadcastMessage {

    public final String type = "liveOpen";
    public final LiveModel liveModel;

    public LiveOpenBroadcastMessage(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
