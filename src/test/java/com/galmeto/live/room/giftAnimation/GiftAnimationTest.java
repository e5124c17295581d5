/*
 * Drives the gift animation queues under Robolectric, advancing the main looper by hand. The first
 * test binds four lanes of GiftShowView and GiftCongratsView into AnimationFactory by reflection
 * and plays a gift. It then sends a second gift just as the lane's time runs out, and finally
 * destroys the factory while the test holds its lock, collecting any uncaught exceptions. The
 * second test feeds BigAnimationFactory unreachable, missing and served SVGA files, plus a gift
 * with no file. It checks that the queue keeps moving after each failure, after a timeout and
 * after clear().
 */
package com.galmeto.live.room.giftAnimation;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.quararen.json.JsonUtil;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GiftAnimationTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Runs the main looper, its clock moving on with real time, until the condition holds. */
    static void playUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            // Each poll moves the looper clock on by 20 ms, so posted and delayed runnables fire
            // while waitUntil keeps retrying in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /**
     * Built and taken to the resumed state once per test instance, and both tests attach their
     * views to it.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** My gift as the panel's send makes it: count per send and the combo's total. */
    private GiftAnimationModel gift(String grabJson, int total) {
        // The grab is parsed from the caller's JSON, so each call can vary id, name, cid and an
        // optional svga field.
        GiftModel.GrabsBean grab = JsonUtil.fromJson(grabJson, GiftModel.GrabsBean.class);
        GiftAnimationModel.DataBean data = JsonUtil.fromJson("{\"mutil\":\"0\"}", GiftAnimationModel.DataBean.class);
        // The recipient is 20001 and the sender is the signed-in user, which is why both the lane
        // and the big-gift text show that user's nickname.
        return new GiftAnimationModel().sendToLiverModel("20001", data, grab, UserInfoManager.INSTANCE.getUserInfo(), "1", total, "0", "0");
    }

    @Test
    public void aGiftPlaysInALaneWithItsCount() throws Exception {
        LinearLayout lanes = new LinearLayout(activity);
        lanes.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(lanes);
        AnimationFactory factory = new AnimationFactory(activity);
        List<GiftShowView> shows = new ArrayList<>();
        // Four lanes, each a show view followed by its congrats view, are bound through
        // bindSlot1Views to bindSlot4Views.
        for (int i = 0; i < 4; i++) {
            GiftShowView show = new GiftShowView(activity, null);
            GiftCongratsView congrats = new GiftCongratsView(activity);
            lanes.addView(show);
            lanes.addView(congrats);
            shows.add(show);
            // The array order must match the parameter types in the getMethod call below, or
            // invoke throws IllegalArgumentException.
            Object[] views = {show.getLaneLayout(), show.getNameView(), show.getDescView(), show.getBadgeView(), show.getDigitsLayout(), show.getMultipleView(), show.getGiftView(), show.getAvatarView(), show.getExtraLayout(), congrats.getMultipleLayout(), congrats.getRewardBackView(), congrats.getRootLayout()};
            // The method name is built from the loop index, so lane i+1 is bound by the slot i+1
            // binder.
            AnimationFactory.class.getMethod("bindSlot" + (i + 1) + "Views", RelativeLayout.class, TextView.class, TextView.class, ImageView.class,
                    GiftLinearLayout.class, TextView.class, ImageView.class, ImageView.class, RelativeLayout.class, LinearLayout.class,
                    ImageView.class, RelativeLayout.class).invoke(factory, views);
        }
        // A combo total of 10 has two decimal digits, so the first two digit views must be visible
        // and the third GONE.
        factory.enqueue(gift("{\"id\":\"2\",\"grab_name\":\"玫瑰\",\"cid\":\"1\"}", 10));
        GiftShowView lane = shows.get(0);
        // Waits for both the lane and its digits to be visible, because they appear at different
        // times.
        playUntil(() -> lane.getLaneLayout().getVisibility() == View.VISIBLE && lane.getDigitsLayout().getVisibility() == View.VISIBLE);
        assertEquals("小鱼", lane.getNameView().getText().toString());
        assertEquals("送出 玫瑰", lane.getDescView().getText().toString());
        GiftLinearLayout digits = lane.getDigitsLayout();
        assertEquals(View.VISIBLE, digits.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, digits.getChildAt(1).getVisibility());
        assertEquals(View.GONE, digits.getChildAt(2).getVisibility());

        // The lane's time runs out while the main thread is busy, so its exit is yet to play when
        // another gift comes to the lane: the lane shows that gift.
        Thread.sleep(3800);
        factory.enqueue(gift("{\"id\":\"3\",\"grab_name\":\"跑车\",\"cid\":\"1\"}", 1));
        Thread.sleep(300);
        playUntil(() -> "送出 跑车".equals(lane.getDescView().getText().toString()));
        // Half a second more of looper time must not hide the lane, because the second gift now
        // holds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, lane.getLaneLayout().getVisibility());

        // The room is left while a lane's worker is mid-pass, about to read its last gift.
        List<Throwable> crashes = new Vector<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped so that exceptions on worker threads are recorded rather
        // than lost. The old handler is restored before the assertion.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Holding the factory's monitor for 300 ms blocks any worker that synchronizes on it, so
        // destroy() runs while that worker waits.
        synchronized (factory) {
            Thread.sleep(300);
            factory.destroy();
        }
        Thread.sleep(300);
        Thread.setDefaultUncaughtExceptionHandler(before);
        // An empty list means no thread died after destroy().
        assertEquals(List.of(), crashes);
    }

    /** The room's big gift views, as BaseLiveRoomFragment hands them to BigAnimationFactory. */
    private SVGAImageView svga;
    /**
     * container must be GONE once a big gift has finished, and content holds the sender-and-gift
     * text.
     */
    private RelativeLayout container;
    private TextView content;

    /**
     * Builds a big gift with cid "2". A null svgaUrl leaves the svga key out of the JSON, which
     * the second round uses for a gift with no file. The ImageViews and the TextView passed in are
     * throwaway views.
     */
    private void show(BigAnimationFactory factory, ShowbiggrabWebFragment web, String svgaUrl, String name) {
        GiftAnimationModel model = gift("{\"id\":\"4\",\"grab_name\":\"" + name + "\",\"cid\":\"2\""
                + (svgaUrl == null ? "" : ",\"svga\":\"" + svgaUrl + "\"") + "}", 1);
        factory.show(activity, svga, new ImageView(activity), new TextView(activity), new ImageView(activity),
                new ImageView(activity), content, model, container, web);
    }

    @Test
    public void theBigGiftQueueMovesOnAfterAParseErrorAndAfterATimeout() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        // The root gets the contentFrame id so the web fragment can be added into it below.
        root.setId(R.id.contentFrame);
        activity.setContentView(root);
        svga = new SVGAImageView(activity, null);
        container = new RelativeLayout(activity);
        content = new TextView(activity);
        container.addView(svga);
        container.addView(content);
        root.addView(container);
        ShowbiggrabWebFragment web = new ShowbiggrabWebFragment();
        // commitNow attaches the fragment synchronously, so its view and its WebView exist on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, web).commitNow();
        WebSettings settings = ((WebView) web.getView().findViewById(R.id.webView)).getSettings();
        // Neither file-URL access setting may be enabled on the big-gift WebView.
        assertFalse(settings.getAllowUniversalAccessFromFileURLs() || settings.getAllowFileAccessFromFileURLs());
        BigAnimationFactory factory = new BigAnimationFactory();
        String url = serverRule.server.url();

        // Three gifts are queued at once: a bare relative path, a URL the server answers without
        // the file, and a served file. Only the third should animate, with its name in the text.
        show(factory, web, "rocket.svga", "无地址火箭");
        show(factory, web, url + "/img/missing.svga", "坏火箭");
        show(factory, web, url + "/img/rocket.svga", "火箭");
        waitUntil(() -> svga.isAnimating());
        assertEquals("小鱼送出了 火箭 ", content.getText().toString());
        // Three seconds of looper time are expected to end the animation and hide the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, container.getVisibility());

        // A gift without svga is queued ahead of a loadable one, and its text shows at once.
        show(factory, web, null, "城堡");
        show(factory, web, url + "/img/rocket.svga", "大火箭");
        assertEquals("小鱼送出了 城堡 ", content.getText().toString());
        // 16 seconds of looper time must pass the first gift's timeout so the next one loads and
        // plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitUntil(() -> svga.isAnimating());
        assertEquals("小鱼送出了 大火箭 ", content.getText().toString());
        // Empties the queue before the last scenario.
        factory.clear();

        // The room is switched while a big gift is still loading, and its load fails.
        show(factory, web, url + "/img/missing.svga", "坏火箭");
        // Clearing right after show leaves the failing load to return with nothing queued. The
        // sleep and the final idle let that callback run, and the test only needs it not to throw.
        factory.clear();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
