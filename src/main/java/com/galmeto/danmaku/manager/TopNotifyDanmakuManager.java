package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.model.TopNotifyBean;

/** The queue of the notices on top, shared by the two top lanes. */
public class TopNotifyDanmakuManager extends LaneManager<TopNotifyBean> {
}
