package com.galmeto.live.room.dialog;

import android.content.Context;

import com.galmeto.base.bean.GuardWeek;

/** The host's guard dialog (issue 6 fills it). */
public class GuardDialog {

    public GuardDialog(Context context, boolean isSelfRoom, GuardWeek guardWeek, onGuardChargeListener listener) {
    }

    public interface onGuardChargeListener {
        void a();

        void a(String uid);
    }
}
