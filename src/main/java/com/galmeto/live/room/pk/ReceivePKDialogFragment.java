/*
 * Dialog shown to an anchor who receives a PK invitation: it shows the inviter's avatar and name
 * and gives a 60-second window to answer. Accept and reject each call receivePKRequest with pkId,
 * the own user id, an action code (1 accept, 2 reject) and the toggle as 1 or 0. On success they
 * send the matching PK message, and both then dismiss. If the countdown runs out, a rejection
 * message is sent and the dialog closes. setPkInfo must come before init, which reads the stored
 * values.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.widget.CircleProgressBarView;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.presenter.RoomActivityPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReceivePKDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    View rootView;
    CircleImageView avatarView;
    CircleProgressBarView progressBar;
    ImageView acceptIcon;
    TextView nameText;
    TextView acceptText;
    TextView rejectText;
    TextView acceptPkText;
    LinearLayout acceptLayout;
    String nickname;
    String avatarUrl;
    String pkId;
    /**
     * State of the toggle on acceptLayout, sent with either answer as 1 or 0.
     */
    boolean selected;
    public CallBack callBack;
    final int timeoutMs = 60 * 1000;
    /**
     * Counts 60 000 ms down in 100 ms ticks; started once in init and cancelled by dismiss or
     * onDestroyView.
     */
    private PKTimeCount countDown = new PKTimeCount(timeoutMs, 100);

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_receive_pk_dialog;
    }

    public ReceivePKDialogFragment() {
        applyCancelable(false);
        applyGravityStyle(GravityEnum.Center);
    }

    public void setPkInfo(String pkId, String nickname, String avatar) {
        this.pkId = pkId;
        this.nickname = nickname;
        this.avatarUrl = avatar;
    }

    @Override
    public void init() {
        rootView = getView();
        avatarView = rootView.findViewById(R.id.civAvatar);
        progressBar = rootView.findViewById(R.id.circleProgressBar);
        acceptIcon = rootView.findViewById(R.id.ivAccept);
        nameText = rootView.findViewById(R.id.tvName);
        acceptText = rootView.findViewById(R.id.tvAccept);
        rejectText = rootView.findViewById(R.id.tvRejectPK);
        acceptPkText = rootView.findViewById(R.id.tvAcceptPK);
        acceptLayout = rootView.findViewById(R.id.llAccept);
        acceptLayout.setOnClickListener(this);
        rejectText.setOnClickListener(this);
        acceptPkText.setOnClickListener(this);
        // The maximum equals the timeout in ms and onTick sets progress to the time left, so the
        // ring drains from full to empty over the minute.
        progressBar.setMax(timeoutMs);
        progressBar.setColor(R.color.guild_bg, R.color.color_ff4444);
        progressBar.setStartAngle(90);
        progressBar.setReverse(true);
        ImageLoader.with(getContext()).load(avatarUrl).into(avatarView);
        nameText.setText(nickname);
        countDown.start();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (v == rejectText) {
            ReposityManager.getInstance().getReposity(RoomReposity.class)
                    .receivePKRequest(pkId, UserInfoManager.INSTANCE.getUserId() + "", 2, selected ? 1 : 0)
                    .subscribe(result -> TCPKMessageMgr.getInstance().sendRejectPK(pkId, "对方拒绝了您的PK请求"), throwable -> ToastUtil.showToast(AppCache.getContext(), throwable.getMessage()));
            // Dismissal follows the subscribe call whatever the request's result; a failure only
            // shows a toast.
            dismiss();
        } else if (v == acceptPkText) {
            ReposityManager.getInstance().getReposity(RoomReposity.class)
                    .receivePKRequest(pkId, UserInfoManager.INSTANCE.getUserId() + "", 1, selected ? 1 : 0)
                    .subscribe(result -> {
                        if (callBack != null) {
                            callBack.onAccepted();
                        }
                        // The play URL sent to the inviter is the own push URL with "livepush"
                        // replaced by "liveplay".
                        String pushUrl = RoomActivityPresenter.pushUrl;
                        String playUrl = pushUrl.replace("livepush", "liveplay");
                        TCPKMessageMgr.getInstance().sendAcceptPK(pkId, playUrl);

                    }, throwable -> ToastUtil.showToast(AppCache.getContext(), throwable.getMessage()));
            dismiss();
        } else if (v == acceptLayout) {
            // Flips the toggle together with its checked or unchecked icon.
            if (selected) {
                selected = false;
                acceptIcon.setImageResource(R.drawable.pk_btn_choice_n);
            } else {
                selected = true;
                acceptIcon.setImageResource(R.drawable.pk_btn_choice_s);
            }
        }
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void createViewModelAndObserveLiveData() {
    }

    @Override
    public void dismiss() {
        // Every close path passes through here, including onFinish and both buttons, so the timer
        // is stopped before the dialog goes.
        countDown.cancel();
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // A host that ends with the dialog open takes its view without dismiss(): the countdown
        // ends with it, so no tick touches the gone views and no late timeout sends a rejection.
        countDown.cancel();
        super.onDestroyView();
    }

    private class PKTimeCount extends CountDownTimer {

        private PKTimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // Timing out only sends the rejection message; unlike the reject button, it makes no
            // receivePKRequest call.
            TCPKMessageMgr.getInstance().sendRejectPK(pkId, "对方拒绝了您的PK请求");
            dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Whole seconds left, truncated: 59 950 ms shows as 59, and the last second shows 0.
            rejectText.setText("拒绝" + "(" + String.format("%ss", String.valueOf(millisUntilFinished / 1000)) + ")");
            progressBar.setProgress((int) millisUntilFinished);
        }
    }

    public interface CallBack {
        void onAccepted();
    }
}
