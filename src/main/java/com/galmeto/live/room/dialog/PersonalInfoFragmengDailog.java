/*
 * Shows a user's card from the bottom. setUser has to come before init, because init parses uid
 * and tests it against the current user. init shows the saved follow state at once, tells the
 * listener the card is open, and loads the user's info in the background. The four action buttons
 * call the listener and then close the card, except follow, which toggles. Gift and "@" read the
 * loaded info, which may not have arrived yet.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.tencent.TIMConversation;

/** A user's card in the room: follow or unfollow, private message, a gift to them, "@" them. */
public class PersonalInfoFragmengDailog extends BaseDialogFragment {

    private PersonalDialogListener listener;
    private String uid;
    /**
     * Starts from setUser and flips only when a follow or unfollow request succeeds.
     */
    private boolean followed;
    /**
     * Null until getUserInfo answers, which gift, "@" and private message all have to deal with.
     */
    private UserInfo userInfo;

    public PersonalInfoFragmengDailog() {
        applyGravityStyle(GravityEnum.Bottom);
    }

    public void setListener(PersonalDialogListener listener) {
        this.listener = listener;
    }

    /** The card of uid in roomId; the host's follow state comes from the room. */
    public void setUser(String roomId, String uid, EntenModel roomExtra, TIMConversation conversation) {
        this.uid = uid;
        // Only the host's own card takes its state from the room. Any other uid starts as not
        // followed, whatever the server holds.
        followed = uid.equals(roomId) && roomExtra != null && roomExtra.isFollowed();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_personal_info;
    }

    @SuppressLint("CheckResult")
    @Override
    public void init() {
        View view = getView();
        Button followButton = view.findViewById(R.id.btnCardFollow);
        // The ids are compared as text. On one's own card all four action buttons are hidden.
        boolean self = uid.equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()));
        for (int id : new int[]{R.id.btnCardFollow, R.id.btnCardPrivate, R.id.btnCardGift, R.id.btnCardAt}) {
            view.findViewById(id).setVisibility(self ? View.GONE : View.VISIBLE);
        }
        followButton.setText(followed ? R.string.followed : R.string.follow);
        // Called on every init, before the user's info has loaded.
        if (listener != null) {
            listener.onCardOpened(uid);
        }
        UserReposity reposity = ReposityManager.getInstance().getReposity(UserReposity.class);
        // uid must be numeric, because parseLong throws on anything else.
        reposity.getUserInfo(Long.parseLong(uid)).subscribe(info -> {
            userInfo = info;
            // The answer can come after the view is gone, so the fields are only filled while the
            // fragment still has a view.
            if (getView() == null) {
                return;
            }
            ((TextView) view.findViewById(R.id.tvCardName)).setText(info.getNickname());
            ((TextView) view.findViewById(R.id.tvCardInfo)).setText(getString(R.string.card_info, info.getLevel(), info.getConcern(), info.getFans()));
            ImageLoader.with(getContext()).load(info.getAvatar()).into((ImageView) view.findViewById(R.id.ivCardAvatar));
        }, this::toast);
        // The action is chosen from the state at the moment of the tap: "unfollow" when followed,
        // "follow" otherwise.
        followButton.setOnClickListener(v -> reposity.followUser(UserInfoManager.INSTANCE.getUserId(), followed ? "unfollow" : "follow", uid, "room")
                .subscribe(response -> {
                    // Flipped only after the server agrees. A failure toasts and leaves the button
                    // as it was.
                    followed = !followed;
                    followButton.setText(followed ? R.string.followed : R.string.follow);
                    if (listener == null) {
                        return;
                    }
                    if (followed) {
                        // The response tells whether a medal came with the follow.
                        listener.onUserFollowed(response.isYaMedals());
                    } else {
                        listener.onUserUnfollowed();
                    }
                }, this::toast));
        view.findViewById(R.id.btnCardPrivate).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrivateMessage(model(), uid);
            }
            dismiss();
        });
        view.findViewById(R.id.btnCardGift).setOnClickListener(v -> {
            // Before the info arrives a tap sends nothing to the listener, but it still closes the
            // card.
            if (listener != null && userInfo != null) {
                listener.onSendGift(uid, userInfo.getNickname(), userInfo.getAvatar());
            }
            dismiss();
        });
        view.findViewById(R.id.btnCardAt).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAtUser(model(), uid);
            }
            dismiss();
        });
    }

    /**
     * Builds the model that private message and "@" hand on. Until the info has loaded, the uid
     * stands in for the nickname.
     */
    private UinfoModel model() {
        UinfoModel model = new UinfoModel();
        model.setNickname(userInfo == null ? uid : userInfo.getNickname());
        return model;
    }

    /**
     * Errors may come after the fragment is detached, so no toast is shown without a context.
     */
    private void toast(Throwable error) {
        if (getContext() != null) {
            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public interface PersonalDialogListener {
        /** The card is open for uid. */
        void onCardOpened(String uid);

        /** Private message. */
        void onPrivateMessage(UinfoModel mode, String uid);

        /** Followed; yaMedals: a medal was won. */
        void onUserFollowed(boolean yaMedals);

        /** Unfollowed. */
        void onUserUnfollowed();

        /** A gift to that user. */
        void onSendGift(String uid, String nickname, String avatar);

        /** "@" that user. */
        void onAtUser(UinfoModel mode, String uid);
    }
}
