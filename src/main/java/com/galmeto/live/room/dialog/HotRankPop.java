package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.widget.PopupWindow;

import com.galmeto.live.room.listener.HotRankCallback;

/** The room's hot-rank popup (issue 6 fills it). */
public class HotRankPop extends PopupWindow {

    public HotRankPop(Activity activity, boolean isSelfRoom, String roomId, HotRankCallback callback) {
        super(activity);
    }

    public void a(Activity activity) {
    }
}
