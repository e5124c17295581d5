/*
 * Hidden until showPacket gets an open packet. It then shows a countdown that a repeating tick
 * refreshes once a second until endTS. A tap asks the server to grab a share in the current chat
 * room group. On success the countdown stops, the view hides, and the listener gets the uid and a
 * formatted line with the coins. A failed grab toasts and leaves the countdown running.
 */
package com.galmeto.live.room.redpack;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The room's red packet: shown while a packet is open (flag "1", until endTS, in seconds), with the
 * seconds left; a tap grabs a share on the server and tells the grab listener (sender uid, line).
 */
public class RedpackView extends AppCompatTextView {
    private Function2<String, String, Unit> onGrabbed;
    /**
     * Unix time in seconds, so it is compared with the clock divided by 1000.
     */
    private long endTS;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds left: with endTS 1000 and a clock of 990500 ms this is 1000 − 990 =
            // 10, shown as "10s".
            long left = endTS - System.currentTimeMillis() / 1000;
            // At zero or below the view hides, and the tick is not posted again, which ends the
            // loop.
            if (left <= 0) {
                setVisibility(GONE);
                return;
            }
            setText(getContext().getString(R.string.redpack_grab) + " " + left + "s");
            // The tick posts itself again each second, so it runs until it hits the end or someone
            // removes it.
            postDelayed(this, 1000);
        }
    };

    public RedpackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.main_red);
        setTextColor(Color.WHITE);
        setPadding(16, 8, 16, 8);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                grab();
            }
        });
    }

    public void setOnGrabbedListener(Function2<String, String, Unit> onGrabbed) {
        this.onGrabbed = onGrabbed;
    }

    /** Shows the packet, or hides the view when the room has none open. */
    public View showPacket(RedpacketModel data) {
        // Any earlier countdown is stopped first, so repeated calls never leave two ticks running.
        removeCallbacks(tick);
        // Only flag "1" with an end time counts as open. Anything else hides the view and stops
        // the countdown.
        if (!"1".equals(data.flag) || data.endTS == null) {
            setVisibility(GONE);
            return this;
        }
        endTS = Long.parseLong(data.endTS);
        setVisibility(VISIBLE);
        // Run at once, so the text appears without waiting a second. A packet already past its end
        // hides the view here.
        tick.run();
        return this;
    }

    private void grab() {
        ReposityManager.getInstance().getReposity(GiftReposity.class)
                .grabRedpack(UserInfoManager.INSTANCE.getUserId(), TCChatRoomMgr.getInstance().getGroupId())
                .subscribe(new Consumer<RedpacketModel>() {
                    @Override
                    public void accept(RedpacketModel grabbed) {
                        // The countdown is stopped before hiding, so the tick cannot show the
                        // view's text again.
                        removeCallbacks(tick);
                        setVisibility(GONE);
                        if (onGrabbed != null) {
                            onGrabbed.invoke(grabbed.uid, getContext().getString(R.string.redpack_grabbed, grabbed.coin));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        ToastUtil.showToast(getContext(), e.getMessage());
                    }
                });
    }
}
