/*
 * The lane for transfers: a fixed label, then the nickname and text, taking ten seconds to cross
 * on its own background. Taps go to the lane's manager.
 */
package com.galmeto.danmaku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.danmaku.model.AlltransferModel;

/** The transfer lane: a transfer to another room, which a tap opens. */
public class Danmakuchuansong extends DanmakuLane<AlltransferModel> {

    public Danmakuchuansong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence text(AlltransferModel item) {
        return "传送门 " + item.nickname + ": " + item.content;
    }

    @Override
    protected long duration() {
        return 10000;
    }

    @Override
    protected int background() {
        // The ARGB color that replaces the default background of DanmakuLane.
        return 0xCC7B1FA2;
    }
}
