package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.widget.PopupWindow;

/** The level-up popup (issue 6 fills it). */
public class UpgradePop extends PopupWindow {

    public UpgradePop(Activity activity) {
        super(activity);
    }

    public void a(Activity activity) {
    }
}
