/*
 * Plays queued big-gift animations one after another over a live room, using one of two paths per
 * entry. show() stores the target views, appends the model and starts playback only when the queue
 * was empty. showNext fills in the header (avatar, ID, VIP icons, message) for the head entry. It
 * then either parses and plays an SVGA file, or hands the gift to ShowbiggrabWebFragment. An entry
 * ends through svgaCallback.onRepeat, a failed parse, the fragment's onNotFound or the 15-second
 * timeout, and each of these removes the head and calls showNext again. clear() stops everything
 * and empties the queue.
 */
package com.galmeto.live.room.giftAnimation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.utils.UserMemberLevel;
import com.galmeto.live.R;

import java.net.URL;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Plays big gift animations one at a time. queue.get(0) is the entry on screen, and it stays at
 * the head until it is removed by svgaCallback, a failed load, onNotFound, the timeout or clear().
 */
public class BigAnimationFactory {

    /**
     * These views come from each show() call and replace the ones given before. showNext and every
     * callback use whichever set was passed last.
     */
    private RelativeLayout container;
    private ShowbiggrabWebFragment webFragment;
    private TextView idText;
    private ImageView avatar;
    private ImageView vipLevelIcon;
    private TextView messageText;

    private ImageView vvipIcon;

    private SVGAImageView animationView;
    private SVGAParser svgaParser;

    ArrayList<GiftAnimationModel> queue = new ArrayList<>();

    /**
     * Message 1 is the playback timeout armed in showNext. When it fires it hides both views and
     * drops the head entry, then plays the next.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                //播放超时
                if (queue.size() > 0) {
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                    if (animationView != null) {
                        animationView.setVisibility(View.GONE);
                    }
                    queue.remove(0);
                    showNext();
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    public void show(Context context, SVGAImageView animationView, ImageView avatar, TextView idText, ImageView vipLevelIcon, ImageView vvipIcon, TextView messageText, GiftAnimationModel model
            , RelativeLayout container, ShowbiggrabWebFragment webFragment
    ) {
        this.animationView = animationView;
        this.container = container;
        this.idText = idText;
        this.avatar = avatar;
        this.vipLevelIcon = vipLevelIcon;
        this.vvipIcon = vvipIcon;
        this.messageText = messageText;
        // The container is shown at once, even when another entry is already playing and this
        // model only joins the queue.
        this.container.setVisibility(View.VISIBLE);
        this.webFragment = webFragment;

        // A new parser is built from the given context on every call, and showNext always uses the
        // newest one.
        svgaParser = new SVGAParser(context);
        queue.add(model);
        // Start only when the new model is the only entry. A longer queue means one is already on
        // screen, and its end will reach this entry through showNext.
        if (queue.size() == 1) {
            showNext();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showNext() {
        if (queue.size() > 0) {
            // Null entries are dropped and the recursion moves on to the next one, so an all-null
            // queue empties without showing anything.
            if (queue.get(0) == null) {
                queue.remove(0);
                showNext();
                return;
            }
            if (timeoutHandler != null) {
                // Armed for every entry, but the SVGA branch cancels it below. In practice the 15
                // 000 ms limit guards the web path, whose only other way out is onNotFound.
                timeoutHandler.sendEmptyMessageDelayed(1, 15 * 1000);
            }
            GiftAnimationModel animation = queue.get(0);
            String userIconUrl = animation.getUserIconUrl();
            // The avatar loads only for a non-empty URL that does not contain the default-picture
            // marker. Otherwise the avatar view keeps whatever image it had.
            if (!userIconUrl.isEmpty() && !userIconUrl.contains(EnvironmentConfig.defultPic)) {
                ImageLoader.with(avatar.getContext())
                        .load(animation.getUserIconUrl())
                        .placeholder(R.drawable.default_circle_small)
                        .error(R.drawable.default_circle_small)
                        .transform(new CircleCrop())
                        .thumbnail(0.1f)
                        .into(avatar);
            }
            // For example, uid 123 shows as "ID123".
            idText.setText("ID" + animation.getUid());
            ImageLoader.with(vipLevelIcon.getContext())
                    .load("file:///android_asset/vip/vip_" + animation.getVipLevel() + ".png")
                    .into(vipLevelIcon);
            //是否是VVIP
            if (UserMemberLevel.isVVip(animation.getUid())) {
                vvipIcon.setVisibility(View.VISIBLE);
            } else {
                vvipIcon.setVisibility(View.GONE);
            }

            // Two templates: without otherName, the line names the sender and the gift; with it,
            // the line names the sender and the recipient. The first part is white and the name
            // after it is #fd3a1c. Html.fromHtml renders the font tags, and the names are inserted
            // as they are.
            if (animation.getOtherName() == null) {
                messageText.setText(Html.fromHtml("<font color='#ffffff'>" + animation.getUserName() + "送出了 </font>" +
                        "<font color='#fd3a1c'>" + animation.getName() + " </font>"));
            } else {
                messageText.setText(Html.fromHtml("<font color='#ffffff'>" + animation.getUserName() + "送给 </font>" +
                        "<font color='#fd3a1c'>" + animation.getOtherName() + " </font>"));
            }

            container.setVisibility(View.VISIBLE);

            // Only a non-empty URL containing "svga" takes the SVGA path. Null, empty or any other
            // value goes to the web path.
            if (animation.getSvga() != null && !animation.getSvga().isEmpty() && animation.getSvga().contains("svga")) {
                animationView.setVisibility(View.VISIBLE);
                if (timeoutHandler != null) {
                    // From here this entry is advanced by svgaCallback or its failed load, not by
                    // the timeout.
                    timeoutHandler.removeMessages(1);
                }
                try {
                    // Parsing is asynchronous, and the entry continues in onComplete or onError.
                    // By then the head may have changed, which the identity checks detect.
                    svgaParser.parse(new URL(animation.getSvga()), new SVGAParser.ParseCompletion() {

                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                            // clear() dropped this entry while it was loading.
                            if (queue.isEmpty() || queue.get(0) != animation) {
                                return;
                            }
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            animationView.setImageDrawable(drawable);
                            animationView.startAnimation();
                            // The callback is attached here, so the onRepeat of a running
                            // animation ends the entry.
                            animationView.setCallback(svgaCallback);
                        }

                        @Override
                        public void onError() {
                            if (queue.isEmpty() || queue.get(0) != animation) {
                                return;
                            }
                            // A parse failure ends the entry the same way as a finished one: the
                            // container is hidden, the head is removed and the next entry starts.
                            container.setVisibility(View.GONE);
                            LogUtil.error(animation.getSvga() + " SVGADrawable解析失败");
                            queue.remove(0);
                            showNext();
                        }
                    });
                } catch (Exception e) {
                    System.out.print(true);
                    // A malformed URL: nothing loads, so this entry ends here.
                    container.setVisibility(View.GONE);
                    queue.remove(0);
                    showNext();
                }
            } else {
                // Web path: the SVGA view is hidden, and the gift id and the data's getMutil value
                // go to the fragment. The fragment passes them to the page once it loads.
                animationView.clearAnimation();
                animationView.setVisibility(View.GONE);
                webFragment.show(animation.getId(), animation.getData().getMutil());
                // The callback is replaced for each web entry. onNotFound ends whichever entry is
                // at the head: it cancels the timeout, hides the container, removes the head and
                // plays the next.
                webFragment.setCallBack(new ShowbiggrabWebFragment.CallBack() {
                    @Override
                    public void onNotFound() {
                        if (timeoutHandler != null) {
                            timeoutHandler.removeMessages(1);
                        }
                        if (container != null) {
                            container.setVisibility(View.GONE);
                        }
                        if (queue.size() > 0) {
                            queue.remove(0);
                        }
                        showNext();//下一个
                    }
                });
            }

        }
    }


    /**
     * Only onRepeat() does anything here. It ends the current entry: it cancels the timeout, hides the
     * views, removes the head and starts the next entry.
     */
    private SVGACallback svgaCallback = new SVGACallback() {

        @Override
        public void onPause() {

        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onRepeat() {
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(1);
            }
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            if (animationView != null) {
                // stopAnimation(true) stops playback and clears the current frame, so the next
                // entry starts on a blank view.
                animationView.stopAnimation(true);
                animationView.clearAnimation();
                animationView.setVisibility(View.GONE);
            }
            if (queue.size() > 0) {
                queue.remove(0);
            }

            showNext();//下一个
        }
    };

    /**
     * Cancels the timeout, hides both views and drops every queued entry; the web fragment is left
     * alone. A parse still running finds the head changed and returns. The next show() starts
     * playback again, because the queue size becomes 1.
     */
    public void clear() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (animationView != null) {
            animationView.stopAnimation(true);
            animationView.clearAnimation();
            animationView.setVisibility(View.GONE);
        }
        if (queue.size() > 0) {
            queue.clear();
        }
    }
}
