/*
 * Fills the room's header from the models it is given and forwards taps to one HeadViewCallBack.
 * Each tap is dropped while no callback is set. Child views are looked up in onFinishInflate, so
 * every setter that touches a view works only after inflation has finished. The guard week and
 * shell text are only kept for callers to read back. The double-level countdown is a Runnable that
 * reposts itself on doubleLevelText once a second. clear() empties the texts and the audience row
 * and stops that countdown.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

import java.util.List;

/**
 * The room's head: the host (avatar, name), the viewer count, the hot rank, the follow button and
 * the audience row (one avatar a member).
 */
public class LiveRoomHeadView extends LinearLayout {

    private ImageView hostAvatarImage;
    private TextView hostNameText;
    private TextView viewerCountText;
    private TextView hotRankText;
    private View followButton;
    private LinearLayout audienceLayout;
    private HeadViewCallBack headViewListener;
    private LiveModel liveModel;
    private GuardWeek guardWeek;
    private String shellText;
    private int roomType;
    private List<String> sixRank;
    private TextView doubleLevelText;
    private long doubleLevelSeconds;

    public LiveRoomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation is done, which is why the lookups happen here and
        // not in the constructor.
        hostAvatarImage = findViewById(R.id.ivHostAvatar);
        hostNameText = findViewById(R.id.tvHostName);
        viewerCountText = findViewById(R.id.tvViewerCount);
        hotRankText = findViewById(R.id.tvHotRank);
        followButton = findViewById(R.id.btnFollow);
        audienceLayout = findViewById(R.id.llAudience);
        hostAvatarImage.setOnClickListener(v -> {
            // liveModel is null before setRoomInfo and again after clear(), so an avatar tap at
            // those times does nothing.
            if (headViewListener != null && liveModel != null) {
                headViewListener.onUserClick(liveModel.getHost().getUid());
            }
        });
        followButton.setOnClickListener(v -> {
            if (headViewListener != null) {
                headViewListener.onFollowClick();
            }
        });
        hotRankText.setOnClickListener(v -> {
            if (headViewListener != null) {
                headViewListener.onHotRankClick();
            }
        });
        findViewById(R.id.tvGuard).setOnClickListener(v -> {
            if (headViewListener != null) {
                headViewListener.onGuardClick();
            }
        });
        findViewById(R.id.tvFansRank).setOnClickListener(v -> {
            if (headViewListener != null) {
                headViewListener.onFansRankClick();
            }
        });
        findViewById(R.id.tvAnchorRank).setOnClickListener(v -> {
            if (headViewListener != null) {
                headViewListener.onAnchorRankClick();
            }
        });
        doubleLevelText = findViewById(R.id.tvDoubleLevel);
    }

    public void setHeadViewListener(HeadViewCallBack headViewListener) {
        this.headViewListener = headViewListener;
    }

    /** 0 the host's own room, 1 a viewer's. */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
        // setFollowed can still hide the button. A later setRoomType(1) shows it again whatever
        // the follow state, so the type has to be set before the room info.
        followButton.setVisibility(roomType == 1 ? VISIBLE : GONE);
    }

    public void setRoomInfo(LiveModel liveModel, EntenModel entenModel) {
        this.liveModel = liveModel;
        hostNameText.setText(liveModel.getHost().getUsername());
        ImageLoader.with(getContext()).load(liveModel.getHost().getAvatar()).into(hostAvatarImage);
        // setFollowed reads the stored roomType, which is still 0 until setRoomType runs. Until
        // then the button stays hidden.
        setFollowed(entenModel.isFollowed());
    }

    public void setFollowed(boolean followed) {
        // Shown only for roomType 1 when the host isn't followed. For example, type 1 and not
        // followed gives VISIBLE, while type 0 or followed gives GONE.
        followButton.setVisibility(followed || roomType != 1 ? GONE : VISIBLE);
    }

    public void setSixRank(List<String> sixRank) {
        this.sixRank = sixRank;
    }

    /** The audience row: one avatar a member; a tap opens that member. */
    public void setAudience(List<MamberModel> members) {
        // The row is emptied first, so each call replaces the row rather than adding to it. A null
        // list leaves it empty.
        audienceLayout.removeAllViews();
        if (members == null) {
            return;
        }
        // 32 dp in pixels; for example, density 3.0 gives 96 px for both width and height.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (final MamberModel member : members) {
            ImageView avatar = new ImageView(getContext());
            // Keyed, as Glide keeps the view's plain tag for its own request.
            avatar.setTag(R.id.llAudience, member.uid);
            avatar.setContentDescription(member.nickname);
            avatar.setOnClickListener(v -> {
                if (headViewListener != null) {
                    headViewListener.onUserClick(member.uid);
                }
            });
            audienceLayout.addView(avatar, new LayoutParams(size, size));
            ImageLoader.with(getContext()).load(member.avatar).into(avatar);
        }
    }

    /** A member left: their avatar goes. */
    public void removeAudience(String uid) {
        // Walks from the end so that removing a child doesn't shift the ones still to be checked.
        // Every avatar tagged with this uid is removed, duplicates included. uid itself must not
        // be null.
        for (int i = audienceLayout.getChildCount() - 1; i >= 0; i--) {
            if (uid.equals(audienceLayout.getChildAt(i).getTag(R.id.llAudience))) {
                audienceLayout.removeViewAt(i);
            }
        }
    }

    /** The viewer count text. */
    public void setViewerCount(String countText) {
        viewerCountText.setText(countText);
    }

    /** The hot rank text and the room's place. */
    public void setHotRank(String message, String myIndex) {
        hotRankText.setText(message);
    }

    public void setGuardWeek(GuardWeek guardWeek) {
        this.guardWeek = guardWeek;
    }

    /** The week's guard of the host. */
    public GuardWeek getGuardWeek() {
        return guardWeek;
    }

    /** The double-level countdown, in seconds: shown while it runs, gone at 0 or below. */
    public void startDoubleLevelCountdown(long seconds) {
        // The ticks are posted on doubleLevelText, so removing them from that view cancels any
        // running countdown before a new one starts.
        doubleLevelText.removeCallbacks(countdown);
        doubleLevelSeconds = seconds;
        // The first tick runs at once, so the starting value shows without a one-second wait.
        countdown.run();
    }

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            doubleLevelText.setVisibility(doubleLevelSeconds > 0 ? VISIBLE : GONE);
            if (doubleLevelSeconds > 0) {
                // Minutes and seconds go to the format string. For example, 125 seconds passes 2
                // and 5.
                doubleLevelText.setText(getContext().getString(R.string.double_level, doubleLevelSeconds / 60, doubleLevelSeconds % 60));
                // The count drops after it is shown, so the last value shown is 1. The next tick
                // sees 0 and hides the text.
                doubleLevelSeconds--;
                doubleLevelText.postDelayed(this, 1000);
            }
        }
    };

    public void setShellText(String shellText) {
        this.shellText = shellText;
    }

    public String getShellText() {
        return shellText;
    }

    public void hideRank() {
        hotRankText.setVisibility(GONE);
    }

    public void showRank() {
        hotRankText.setVisibility(VISIBLE);
    }

    public void setRankEnabled(boolean enabled) {
        hotRankText.setEnabled(enabled);
    }

    /** Empties the head for the next room. */
    public void clear() {
        liveModel = null;
        guardWeek = null;
        shellText = null;
        hostNameText.setText("");
        viewerCountText.setText("");
        hotRankText.setText("");
        audienceLayout.removeAllViews();
        // A count of 0 cancels any pending tick and hides the countdown text.
        startDoubleLevelCountdown(0L);
    }

    public interface HeadViewCallBack {
        /** A tap on a user's avatar. */
        void onUserClick(String uid);

        /** Follow. */
        void onFollowClick();

        /** Guard. */
        void onGuardClick();

        /** Fans rank. */
        void onFansRankClick();

        /** Hot rank. */
        void onHotRankClick();

        /** Anchor ranking. */
        void onAnchorRankClick();
    }
}
