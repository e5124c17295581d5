package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.model.DanmakuEntity;

/** The queue of the room's danmaku (the full-width lane). */
public class DanmakuActionManager extends LaneManager<DanmakuEntity> {
}
