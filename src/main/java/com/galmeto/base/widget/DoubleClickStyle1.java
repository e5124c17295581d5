/*
 * Shows a countdown overlay that lets the user send again and again within a three-second window.
 * start makes the view visible and restarts one shared CountDownTimer. Each tick updates a seconds
 * label and a circular progress bar whose maximum equals the window length. When the timer ends,
 * the view hides itself and reports onDoubleClickCancel. Each tap on the send image restarts the
 * window and reports onDoubleClick, so the listener passed to start(listener) receives both
 * events.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galmeto.base.R;
import com.galmeto.lib_giftview.callback.DoubleClickListener;

@NBSInstrumented
public class DoubleClickStyle1 extends RelativeLayout implements View.OnClickListener {
    /**
     * Window length in milliseconds. It is also the progress bar maximum, so remaining
     * milliseconds map straight onto progress.
     */
    private final int TIME_COUNT = 3000;
    /**
     * Ticks every 100 ms over 3000 ms. The one instance is reused, and start cancels it before
     * starting it again.
     */
    private GiftTimeCount giftTimeCount = new GiftTimeCount(TIME_COUNT, 100);
    DoubleClickListener doubleClickListener;
    CircleProgressBarView circleProgressBar;
    ImageView ivClickSend;
    TextView tvTime;

    private class GiftTimeCount extends CountDownTimer {
        private GiftTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            circleProgressBar.setProgress(0);
            setVisibility(GONE);
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClickCancel(DoubleClickStyle1.this);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 999 rounds up: 2001 ms left shows "3 S" and exactly 2000 ms shows "2 S", so
            // the label never reads 0 while time remains.
            tvTime.setText(String.format("%s S", String.valueOf((millisUntilFinished + 999) / 1000)));
            circleProgressBar.setProgress((int) millisUntilFinished);
        }
    }


    public DoubleClickStyle1(Context context) {
        super(context);
        init(context);
    }

    public DoubleClickStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.double_click_one, this);
        // Stays hidden until start is called.
        setVisibility(GONE);
        tvTime = findViewById(R.id.tvTime);
        ivClickSend = findViewById(R.id.ivClickSend);
        circleProgressBar = findViewById(R.id.circleProgressBar);
        ivClickSend.setOnClickListener(this);
        circleProgressBar.setMax(TIME_COUNT);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == ivClickSend) {
            // Restarts before notifying, so each tap resets the window to the full 3000 ms and
            // repeated taps keep extending it.
            start();
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick(DoubleClickStyle1.this);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public DoubleClickStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void start(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
        start();
    }

    private void start() {
        setVisibility(VISIBLE);
        // Cancelling first resets any countdown already running, so the window restarts at the
        // full 3000 ms.
        giftTimeCount.cancel();
        giftTimeCount.start();
    }
}
