/*
 * A full-width lane that shows each DanmakuEntity as its nickname and text, crossing in eight
 * seconds.
 */
package com.galmeto.danmaku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.danmaku.model.DanmakuEntity;

/** The danmaku lane: "name: text" across the room. */
public class DanmakuChannel extends DanmakuLane<DanmakuEntity> {

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence text(DanmakuEntity item) {
        return item.nickname + ": " + item.content;
    }

    @Override
    protected long duration() {
        // The value is in milliseconds. The lane stays busy for this long, so it also sets how
        // fast the queue drains.
        return 8000;
    }
}
