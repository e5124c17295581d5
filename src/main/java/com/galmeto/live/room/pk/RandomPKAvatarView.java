/*
 * Shows a stack of up to three overlapping circular anchor avatars and rotates them one at a time
 * until a chosen anchor reaches the front. showAnchors builds the stack from a list. cycleAvatars
 * calls replaceAvatar, whose enter animation calls cycleAvatars again, and addAnchor records the
 * chosen anchor and slots it into the list so the rotation reaches it. When replaceAvatar finds
 * that anchor in front, it pulses it, clears the other two and calls the SelectCallback instead of
 * continuing. stopAnimations cancels the running sets and rebuilds the still stack.
 */
package com.galmeto.live.room.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RandomPKAvatarView extends LinearLayout {

    Context context;
    List<PKLiveAnchorBean> anchors = new ArrayList<>();
    /**
     * Index into anchors of the next avatar to bring in; starts at 3 because showAnchors already
     * shows indexes 0 to 2.
     */
    int nextIndex = 3;
    /**
     * Horizontal translations in pixels (32 dp and 64 dp) of the middle and behind avatars; the
     * front avatar sits at 0.
     */
    int smallOffset;
    int largeOffset;
    int avatarSize;
    RelativeLayout container;
    /**
     * One 36 dp square LayoutParams shared by every avatar added to the container.
     */
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Kept in fields so stopAnimations can strip their listeners and cancel them; each
     * replaceAvatar call overwrites them with new sets.
     */
    AnimatorSet scaleAnimSet;
    AnimatorSet fadeAnimSet;
    AnimatorSet removeAnimSet;
    AnimatorSet enterAnimSet;
    SelectCallback selectCallback;
    /**
     * The anchor the rotation should stop on, set by addAnchor and matched by uid against the
     * front avatar's tag.
     */
    PKLiveAnchorBean currentAnchor;
    long intervalMs = 1300;
    /**
     * Gate for the rotation: cycleAvatars sets it, and while it is false replaceAvatar neither
     * starts a step nor chains the next one.
     */
    boolean playing;

    public RandomPKAvatarView(Context context) {
        super(context);
        initView(context);
    }

    public RandomPKAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RandomPKAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.random_pk_avatar_view, this);
        smallOffset = ScreenUtils.dip2px(context, 32);
        largeOffset = ScreenUtils.dip2px(context, 64);
        avatarSize = ScreenUtils.dip2px(context, 36);
        container = findViewById(R.id.rlRoot);
        layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
    }

    /**
     * 显示三个主播形象
     */
    public void showAnchors(List<PKLiveAnchorBean> anchorBeans) {

        // Null or empty input leaves the current stack and list untouched.
        if (anchorBeans == null || anchorBeans.isEmpty()) {
            return;
        }

        container.removeAllViews();

        nextIndex = 3;

        // The caller's list is kept itself, not copied, so addAnchor later inserts into that same
        // list.
        anchors = anchorBeans;

        // Avatars are added behind, middle, front, and later children draw on top. Index 0 becomes
        // child 0 with the largest offset, and index 2 becomes child 2, unshifted and in front.
        // replaceAvatar relies on this child order.
        for (int i = 0; i < anchorBeans.size(); i++) {

            if (i == 0) {
                CircleImageView avatar = new CircleImageView(context);
                ImageLoader.with(context)
                        .thumbnail(.1f)
                        .placeholder(R.drawable.default_circle_small)
                        .load(anchorBeans.get(i).getAvatar())
                        .into(avatar);
                avatar.setTranslationX(largeOffset);
                avatar.setTag(anchorBeans.get(i));
                container.addView(avatar, layoutParams);
            }

            if (i == 1) {
                CircleImageView avatar = new CircleImageView(context);
                ImageLoader.with(context)
                        .thumbnail(.1f)
                        .placeholder(R.drawable.default_circle_small)
                        .load(anchorBeans.get(i).getAvatar())
                        .into(avatar);
                avatar.setTranslationX(smallOffset);
                avatar.setTag(anchorBeans.get(i));
                container.addView(avatar, layoutParams);
            }

            if (i == 2) {
                CircleImageView avatar = new CircleImageView(context);
                ImageLoader.with(context)
                        .thumbnail(.1f)
                        .placeholder(R.drawable.default_circle_small)
                        .load(anchorBeans.get(i).getAvatar())
                        .into(avatar);
                avatar.setTag(anchorBeans.get(i));
                container.addView(avatar, layoutParams);
                break;
            }
        }
    }

    public List<PKLiveAnchorBean> getAnchors() {
        return anchors;
    }

    /**
     * Advances the rotation by one avatar; the enter listener calls this again after each 1250 ms
     * step until playing is cleared or the chosen anchor is selected. With five anchors, nextIndex
     * picks 3, 4, then wraps to 0, 1, 2, 3.
     */
    public void cycleAvatars() {

        if (anchors.size() < 3) {
            return;
        }

        // Wraps to 0 once nextIndex has passed the last index of anchors.
        if (nextIndex == anchors.size()) {
            nextIndex = 0;
        }

        PKLiveAnchorBean addItem = anchors.get(nextIndex);

        nextIndex++;

        playing = true;

        replaceAvatar(addItem, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cycleAvatars();
            }
        });
    }

    public void stopAnimations() {

        if (scaleAnimSet != null) {
            // Listeners are removed before cancel because cancelling still fires onAnimationEnd,
            // which would otherwise remove a view, call the SelectCallback or start another cycle.
            scaleAnimSet.removeAllListeners();
            scaleAnimSet.cancel();
        }

        if (fadeAnimSet != null) {
            fadeAnimSet.removeAllListeners();
            fadeAnimSet.cancel();
        }

        if (removeAnimSet != null) {
            removeAnimSet.removeAllListeners();
            removeAnimSet.cancel();
        }

        if (enterAnimSet != null) {
            enterAnimSet.removeAllListeners();
            enterAnimSet.cancel();
        }

        playing = false;

        // Rebuilds the stack from scratch, dropping any half-faded, scaled or extra view left by
        // the cancelled step.
        showAnchors(anchors);
    }

    /**
     * Records the chosen anchor. With fewer than three anchors, it shows only that avatar and
     * reports selection at once. Otherwise it makes sure the anchor is in the list at nextIndex,
     * so the rotation brings it in next.
     */
    public void addAnchor(PKLiveAnchorBean liveAnchorBean) {

        currentAnchor = liveAnchorBean;

        if (anchors.size() < 3) {
            container.removeAllViews();
            CircleImageView userAvatar = new CircleImageView(context);
            ImageLoader.with(context)
                    .thumbnail(.1f)
                    .placeholder(R.drawable.default_circle_small)
                    .load(liveAnchorBean.getAvatar())
                    .into(userAvatar);
            container.addView(userAvatar, layoutParams);
            if (selectCallback != null) {
                selectCallback.onSelected();
            }
            return;
        }

        // Membership is by uid, so an anchor already listed is not inserted twice; it comes up
        // when the rotation reaches its own index.
        boolean contains = false;
        for (PKLiveAnchorBean anchorBean : anchors) {
            if (anchorBean.getUid().equals(currentAnchor.getUid())) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            // Inserting at nextIndex makes it the very next pick. With five anchors and nextIndex
            // 2, it lands at index 2. With nextIndex 5, it is appended at index 5, which is still
            // picked because the size is now 6.
            anchors.add(nextIndex, liveAnchorBean);
        }
    }

    /**
     * The new anchor enters at the back, so an anchor brought in by addAnchor is in front two
     * steps later, and the following call finds it there and selects it.
     */
    public void replaceAvatar(PKLiveAnchorBean anchorBean, Animator.AnimatorListener listener) {

        if (container.getChildCount() < 3 || !playing) {
            return;
        }

        View front = container.getChildAt(2);
        View middle = container.getChildAt(1);
        View behind = container.getChildAt(0);

        PKLiveAnchorBean anchorTag = null;

        if (front.getTag() instanceof PKLiveAnchorBean) {
            anchorTag = (PKLiveAnchorBean) front.getTag();
        }

        // The front avatar is the chosen anchor. It pulses for 500 ms, then the other two fade and
        // shrink for 700 ms, ending about 1200 ms in. The passed listener is never called here,
        // which ends the cycle.
        if (currentAnchor != null && anchorTag != null && anchorTag.getUid().equals(currentAnchor.getUid())) {

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(front, "ScaleX", 1.0f, 1.3f, 1.0f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(front, "ScaleY", 1.0f, 1.3f, 1.0f);

            scaleAnimSet = new AnimatorSet();
            scaleAnimSet.play(scaleXAnim).with(scaleYAnim);
            scaleAnimSet.setDuration(500);
            scaleAnimSet.start();

            ObjectAnimator middleFadeAnim = ObjectAnimator.ofFloat(middle, "alpha", middle.getAlpha(), 0);
            ObjectAnimator middleShrinkAnimX = ObjectAnimator.ofFloat(middle, "ScaleX", 1.0f, 0.0f);
            ObjectAnimator middleShrinkAnimY = ObjectAnimator.ofFloat(middle, "ScaleY", 1.0f, 0.0f);

            ObjectAnimator behindFadeAnim = ObjectAnimator.ofFloat(behind, "alpha", behind.getAlpha(), 0);
            ObjectAnimator behindShrinkAnimX = ObjectAnimator.ofFloat(behind, "ScaleX", 1.0f, 0.0f);
            ObjectAnimator behindShrinkAnimY = ObjectAnimator.ofFloat(behind, "ScaleY", 1.0f, 0.0f);

            fadeAnimSet = new AnimatorSet();
            fadeAnimSet
                    .play(middleFadeAnim).with(middleShrinkAnimX).with(middleShrinkAnimY)
                    .with(behindFadeAnim).with(behindShrinkAnimX).with(behindShrinkAnimY);
            fadeAnimSet.setDuration(700);
            fadeAnimSet.setStartDelay(500);
            fadeAnimSet.start();
            fadeAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playing = false;
                    if (selectCallback != null) {
                        selectCallback.onSelected();
                    }
                }
            });

            return;
        }

        // Timeline in ms from now: the front fades and shrinks from 0 to 700 and is then removed.
        // The middle slides to offset 0 from 350 to 850, the behind slides to smallOffset from 600
        // to 1100, and the new avatar enters from 750 to 1250.
        ObjectAnimator frontFadeOutAnim = ObjectAnimator.ofFloat(front, "alpha", 1.0f, 0.0f);
        ObjectAnimator frontShrinkOutAnimX = ObjectAnimator.ofFloat(front, "ScaleX", 1.0f, 0.0f);
        ObjectAnimator frontShrinkOutAnimY = ObjectAnimator.ofFloat(front, "ScaleY", 1.0f, 0.0f);

        removeAnimSet = new AnimatorSet();
        removeAnimSet
                .play(frontFadeOutAnim)
                .with(frontShrinkOutAnimX)
                .with(frontShrinkOutAnimY);
        removeAnimSet.setDuration(700);

        removeAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(front);
            }
        });
        removeAnimSet.start();

        ObjectAnimator middleMoveAnim = ObjectAnimator.ofFloat(middle, "TranslationX", middle.getTranslationX(), 0);
        ObjectAnimator behindMoveAnim = ObjectAnimator.ofFloat(behind, "TranslationX", behind.getTranslationX(), smallOffset);

        middleMoveAnim.setStartDelay(350);
        middleMoveAnim.setDuration(500);
        middleMoveAnim.setInterpolator(new DecelerateInterpolator());
        middleMoveAnim.start();

        behindMoveAnim.setStartDelay(600);
        behindMoveAnim.setDuration(500);
        behindMoveAnim.setInterpolator(new DecelerateInterpolator());
        behindMoveAnim.start();

        CircleImageView frontAvatar = new CircleImageView(context);
        frontAvatar.setTranslationX(largeOffset);
        frontAvatar.setAlpha(0);
        ImageLoader.with(context)
                .thumbnail(.1f)
                .placeholder(R.drawable.default_circle_small)
                .load(anchorBean.getAvatar())
                .into(frontAvatar);
        frontAvatar.setTag(anchorBean);
        // Index 0 puts the new avatar at the bottom of the draw order as the new behind. Once the
        // old front is removed, the children are again behind, middle, front, so the old middle is
        // now child 2.
        container.addView(frontAvatar, 0, layoutParams);

        ObjectAnimator enterFadeAnim = ObjectAnimator.ofFloat(frontAvatar, "alpha", 0, 1.0f);
        ObjectAnimator enterScaleXAnim = ObjectAnimator.ofFloat(frontAvatar, "ScaleX", 0.0f, 1.0f);
        ObjectAnimator enterScaleYAnim = ObjectAnimator.ofFloat(frontAvatar, "ScaleY", 0.0f, 1.0f);

        enterAnimSet = new AnimatorSet();
        enterAnimSet.setDuration(500);
        enterAnimSet.setStartDelay(750);
        enterAnimSet
                .play(enterFadeAnim)
                .with(enterScaleXAnim)
                .with(enterScaleYAnim);
        enterAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a still-running rotation chains the next step.
                if (playing) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        enterAnimSet.start();
    }

    public void setSelectCallback(RandomPKAvatarView.SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Called once the chosen anchor is shown alone, or after its pulse when it has been selected.
     */
    interface SelectCallback {
        void onSelected();
    }
}
