/*
 * Checks the three danmaku lane kinds with their managers, wired as the room wires them, in a bare
 * Activity. The plain channel shows one line at a time and starts the next line only after the
 * first line's time has run out. A tap on an item in the transfer lane hands that item's LiveModel
 * to the callback given to DanmakuActionManagercs. The top-notice manager shares its notices over
 * two lanes and queues the rest. Animations are scaled to zero so that the lanes' own timers drive
 * the timing, and the scale is restored afterwards.
 */
package com.galmeto.danmaku;

import static com.talbevia.live.ServerRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.danmaku.manager.DanmakuActionManager;
import com.galmeto.danmaku.manager.DanmakuActionManagercs;
import com.galmeto.danmaku.manager.TopNotifyDanmakuManager;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.DanmakuChannel;
import com.galmeto.danmaku.view.Danmakuchuansong;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;
import com.talbevia.live.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The lanes wired as the room wires them. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuLanesTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @After
    public void animationsOn() {
        // setDurationScale is static and process-wide, so it must be reset or later tests in the
        // same run would see animations switched off.
        ValueAnimator.setDurationScale(1);
    }

    @Test
    public void eachLaneRunsItsItemsInTurnAndATransferTapGivesItsRoom() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        DanmakuChannel channel = new DanmakuChannel(activity, null);
        Danmakuchuansong transferLane = new Danmakuchuansong(activity, null);
        TopNotifyAnimDanmu topOne = new TopNotifyAnimDanmu(activity, null);
        TopNotifyAnimDanmu topTwo = new TopNotifyAnimDanmu(activity, null);
        for (android.view.View lane : Arrays.asList(channel, transferLane, topOne, topTwo)) {
            root.addView(lane);
        }
        activity.setContentView(root);

        // Animations off, as on a phone set so: the lanes keep their times by themselves.
        ValueAnimator.setDurationScale(0);
        // Lane and manager point at each other: the lane gets its manager through setManager, and
        // the manager gets its lane through addLane.
        DanmakuActionManager danmaku = new DanmakuActionManager();
        channel.setManager(danmaku);
        danmaku.addLane(channel);
        danmaku.add(new DanmakuEntity().Danmaku(UserInfoManager.INSTANCE.getUserInfo(), "第一条", 0));
        danmaku.add(new DanmakuEntity().Danmaku(UserInfoManager.INSTANCE.getUserInfo(), "第二条", 0));
        // The second line is queued rather than shown beside the first. The text is "name:
        // message", with the name taken from the user info passed to the entity.
        assertEquals(Collections.singletonList("小鱼: 第一条"), texts(channel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second in, the first line is still on screen.
        assertEquals(Collections.singletonList("小鱼: 第一条"), texts(channel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // After nine seconds in total, the first line has gone and the queued one has taken its
        // place.
        assertEquals(Collections.singletonList("小鱼: 第二条"), texts(channel));

        final List<LiveModel> opened = new ArrayList<>();
        // opened::add stands in for opening a room, so the test can see which LiveModel a tap
        // delivers.
        DanmakuActionManagercs transfers = new DanmakuActionManagercs(opened::add);
        transferLane.setManager(transfers);
        transfers.addLane(transferLane);
        AlltransferModel transfer = new AlltransferModel();
        transfer.nickname = "星河";
        transfer.content = "来玩";
        transfer.room = new LiveModel();
        transfers.add(transfer);
        assertEquals(Collections.singletonList("传送门 星河: 来玩"), texts(transferLane));
        transferLane.getChildAt(0).performClick();
        // assertSame checks that the very instance attached to the transfer is passed on.
        assertSame(transfer.room, opened.get(0));

        TopNotifyDanmakuManager top = new TopNotifyDanmakuManager();
        top.addLane(topOne);
        top.addLane(topTwo);
        topOne.setManager(top);
        topTwo.setManager(top);
        for (String text : Arrays.asList("公告一", "公告二", "公告三")) {
            TopNotifyBean notice = new TopNotifyBean();
            notice.content = text;
            top.add(notice);
        }
        // With three notices and two lanes, the first two notices fill topOne and topTwo in the
        // order the lanes were added, and the third waits.
        assertEquals(Collections.singletonList("公告一"), texts(topOne));
        assertEquals(Collections.singletonList("公告二"), texts(topTwo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // After seven seconds, topOne is free again and takes the queued third notice.
        assertEquals(Collections.singletonList("公告三"), texts(topOne));
        top.clear();
        // clear removes the notice views that are already shown, not only the queued ones.
        assertEquals(0, topOne.getChildCount());
    }
}
