/*
 * The constructor does all the work: it fills the layout, picks between the "no guard" text and
 * the guard's name and avatar, hides the guard button in one's own room, and wires both taps to
 * the listener. Every tap closes the dialog before it calls the listener. The listener is called
 * without a null check, so it must be given.
 */
package com.galmeto.live.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.base.bean.GuardWeek;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

/**
 * The host's guard of the week, shown as soon as it is made. A tap on the guard opens their card;
 * "guard the host" opens the gift panel (not in one's own room).
 */
public class GuardDialog extends Dialog {

    public GuardDialog(Context context, boolean isSelfRoom, GuardWeek guardWeek, onGuardChargeListener listener) {
        super(context);
        setContentView(R.layout.dialog_guard);
        TextView nameText = findViewById(R.id.tvGuardName);
        ImageView avatarImage = findViewById(R.id.ivGuardAvatar);
        // A null guard or an empty uid counts as no guard. The avatar then stays unset and gets no
        // tap handler, so onGuardClick is never called.
        if (guardWeek == null || TextUtils.isEmpty(guardWeek.uid)) {
            nameText.setText(R.string.guard_none);
        } else {
            nameText.setText(guardWeek.nickname);
            ImageLoader.with(context).load(guardWeek.avatar).into(avatarImage);
            avatarImage.setOnClickListener(v -> {
                dismiss();
                listener.onGuardClick(guardWeek.uid);
            });
        }
        // In one's own room the button is gone, so onGuardCharge can only come from another host's
        // room.
        findViewById(R.id.btnGuardOpen).setVisibility(isSelfRoom ? android.view.View.GONE : android.view.View.VISIBLE);
        findViewById(R.id.btnGuardOpen).setOnClickListener(v -> {
            dismiss();
            listener.onGuardCharge();
        });
        show();
    }

    public interface onGuardChargeListener {
        /** Guard the host: the gift panel. */
        void onGuardCharge();

        /** The guard's card. */
        void onGuardClick(String uid);
    }
}
