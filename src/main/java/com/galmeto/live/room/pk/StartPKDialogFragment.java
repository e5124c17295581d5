/*
 * Dialog shown to an anchor who has sent a PK invitation, while waiting for the answer: it shows
 * the invited anchor's avatar, name and ID and counts down 60 seconds. Pressing cancel and running
 * out of time do the same thing. Each dismisses, sends a cancel message to the invited anchor's
 * uid and calls cancelPKRequest with the own user id and that uid, showing a toast only on
 * failure. setAnchor must be called before init, which reads the anchor's fields.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.widget.CircleProgressBarView;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class StartPKDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    View rootView;
    CircleImageView avatarView;
    CircleProgressBarView progressBar;
    TextView nameText;
    TextView uidText;
    TextView cancelButton;
    /**
     * The invited anchor; init and both cancel paths dereference it.
     */
    PKLiveAnchorBean anchor;
    final int timeoutMs = 60 * 1000;
    /**
     * Counts 60 000 ms down in 100 ms ticks; started in init and cancelled by dismiss or
     * onDestroyView.
     */
    private PKTimeCount countDown = new PKTimeCount(timeoutMs, 100);

    public StartPKDialogFragment() {
        applyCancelable(false);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_start_pk_dialog;
    }

    @Override
    public void init() {

        rootView = getView();
        avatarView = rootView.findViewById(R.id.civAvatar);
        progressBar = rootView.findViewById(R.id.circleProgressBar);
        uidText = rootView.findViewById(R.id.tvUid);
        nameText = rootView.findViewById(R.id.tvName);
        cancelButton = rootView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        // The maximum equals the timeout in ms and each tick sets the time left, so the ring
        // empties over the minute.
        progressBar.setMax(timeoutMs);
        progressBar.setColor(R.color.guild_bg, R.color.color_ff4444);
        progressBar.setStartAngle(90);
        progressBar.setReverse(true);
        ImageLoader.with(getContext()).load(anchor.getAvatar()).into(avatarView);
        nameText.setText(anchor.getNickname());
        uidText.setText("ID:" + anchor.getUid());
        countDown.start();
    }

    /**
     * 设置主播信息
     *
     * @param anchor 主播信息
     */
    public void setAnchor(PKLiveAnchorBean anchor) {
        this.anchor = anchor;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
            TCPKMessageMgr.getInstance().sendCancelPK(anchor.getUid());
            ReposityManager.getInstance().getReposity(RoomReposity.class)
                    .cancelPKRequest(UserInfoManager.INSTANCE.getUserId() + "", anchor.getUid())
                    .subscribe(result -> {

                    }, throwable -> ToastUtil.showToast(AppCache.getContext(), throwable.getMessage()));
        }
    }

    @Override
    public void createViewModelAndObserveLiveData() {
    }

    @Override
    public void dismiss() {
        // Both the cancel button and onFinish call dismiss, so the timer is stopped here on either
        // path.
        countDown.cancel();
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // A host that ends with the dialog open takes its view without dismiss(): the countdown
        // ends with it, so no tick touches the gone views and no late timeout withdraws the request.
        countDown.cancel();
        super.onDestroyView();
    }

    private class PKTimeCount extends CountDownTimer {

        private PKTimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        @SuppressLint("CheckResult")
        public void onFinish() { // 计时完毕时触发
            // A timeout sends the same cancel message and request as the cancel button.
            dismiss();
            TCPKMessageMgr.getInstance().sendCancelPK(anchor.getUid());

            ReposityManager.getInstance().getReposity(RoomReposity.class)
                    .cancelPKRequest(UserInfoManager.INSTANCE.getUserId() + "", anchor.getUid())
                    .subscribe(result -> {
                    }, throwable -> ToastUtil.showToast(AppCache.getContext(), throwable.getMessage()));
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Whole seconds left, truncated: 42 900 ms shows as "42 s".
            cancelButton.setText("取消" + "(" + String.format("%s s", String.valueOf(millisUntilFinished / 1000)) + ")");
            progressBar.setProgress((int) millisUntilFinished);
        }
    }
}
