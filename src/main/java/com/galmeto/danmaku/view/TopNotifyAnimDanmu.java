/*
 * A lane for top notices that shows only the notice text, takes six seconds to cross and has its
 * own background color.
 */
package com.galmeto.danmaku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.danmaku.model.TopNotifyBean;

/** A lane of the notices on top. */
public class TopNotifyAnimDanmu extends DanmakuLane<TopNotifyBean> {

    public TopNotifyAnimDanmu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence text(TopNotifyBean item) {
        return item.content;
    }

    @Override
    protected long duration() {
        // This is the shortest crossing of the lanes here, so each top lane is free again after
        // six seconds.
        return 6000;
    }

    @Override
    protected int background() {
        return 0xCCFF9600;
    }
}
