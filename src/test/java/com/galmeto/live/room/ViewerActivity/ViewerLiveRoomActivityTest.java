/*
 * Opens the viewer's live room the way a user would, through a tap on the home page's first hot
 * card, and checks its effects on the mock server: group and audience membership, the stream URL,
 * room switching by pager, swipe, event and callback, and leaving. tapFirstHotRoom is public and
 * static, and the other room test classes build their rooms from the intent it returns. Delayed
 * main-thread work is advanced by hand with later(), and scrolled() ends the pager's smooth
 * scrolls. Some tests edit the server's JSON state before opening, so the room loads a different
 * list or count.
 */
package com.galmeto.live.room.ViewerActivity;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.event.EventWatchLive;
import com.quararen.json.JsonUtil;

import com.galmeto.live.R;
import com.talbevia.live.ServerRule;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.main.homepage.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The viewer's live room, opened from a home page card as a phone user would. */
@RunWith(RobolectricTestRunner.class)
public class ViewerLiveRoomActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ViewerLiveRoomActivity room;

    /** Taps the first hot room on the home page and opens the room it starts, until its fragment shows the room. */
    private void openFromHome() throws Exception {
        Intent intent = tapFirstHotRoom(Robolectric.setupActivity(MainActivity.class));
        room = Robolectric.buildActivity(ViewerLiveRoomActivity.class, intent).setup().get();
        // Only waits for the fragment's view, not for the room's data, so tests that read loaded
        // content wait again for it.
        waitUntil(() -> room.fragment.isAdded() && room.fragment.getView() != null);
    }

    /** The intent that a tap on the first hot room of the home page starts. */
    public static Intent tapFirstHotRoom(MainActivity main) throws Exception {
        // The home page is the fragment in the main content container, and its pager's page 1
        // holds the hot room list.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(com.talbevia.live.R.id.flMainContent);
        ViewPager pages = home.requireView().findViewById(com.talbevia.live.R.id.vpHomePages);
        // getItem(1) must already have a view, which means setupActivity has laid out the hot page
        // before this runs.
        RecyclerView hot = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(com.talbevia.live.R.id.rvRooms);
        // The hot list fills asynchronously from the server, so the tap waits for at least one
        // card.
        waitUntil(() -> hot.getAdapter().getItemCount() > 0);
        hot.getChildAt(0).performClick();
        // Returns and takes the intent the tap started, so each call needs its own tap.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Lets the main thread's delayed work (such as the room's 150 ms play delay) come due. */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aHomeCardOpensTheServersRoom() throws Exception {
        openFromHome();
        // With the server's default rooms, the room list that the card passes holds three entries.
        assertEquals(3, room.roomList.size());
        assertTrue(serverRule.server.groupMembers("20001").contains("10001"));
        assertTrue(serverRule.server.audienceOf("20001").contains("10001"));
        later(200);
        waitUntil(() -> room.findViewById(R.id.iv_cover).getVisibility() == View.GONE);
        // The play URL is the server's liveplay path for the host's uid with an .flv suffix.
        assertEquals(serverRule.server.url() + "/liveplay/20001.flv", room.streamUrl);
        waitUntil(() -> texts(room.fragment.getView()).contains("晴天"));
    }

    /** The room pager's smooth scroll ends: its next frame after the scroll's time. */
    private void scrolled() {
        later(1000);
        // Robolectric does not draw frames, so after the scroll's time has passed, computeScroll
        // is called by hand to finish the smooth scroll and settle the page.
        room.roomViewPager.computeScroll();
    }

    private boolean inRoom(String host) {
        return serverRule.server.groupMembers(host).contains("10001");
    }

    @Test
    public void swipesLoadTheNextAndPreviousRoomsAndPlaceholdersWrapRound() throws Exception {
        // Clearing secret on the third room changes what the room list holds: six entries, with
        // placeholders at index 0 and index 5.
        serverRule.server.state().getAsJsonArray("rooms").get(2).getAsJsonObject().addProperty("secret", false);
        openFromHome();
        assertEquals(6, room.roomList.size());
        assertTrue(room.roomList.get(0).isPlaceholder() && room.roomList.get(5).isPlaceholder());

        room.roomViewPager.setCurrentItem(2, false);
        waitUntil(() -> inRoom("20002") && !inRoom("20001"));
        room.roomViewPager.setCurrentItem(1, false);
        waitUntil(() -> inRoom("20001") && !inRoom("20002"));
        // Index 0 is a placeholder, so the pager wraps to index 4, the last real room, 20004, and
        // leaves 20001.
        room.roomViewPager.setCurrentItem(0, false);
        scrolled();
        waitUntil(() -> inRoom("20004") && !inRoom("20001"));
        assertEquals(4, room.roomViewPager.getCurrentItem());
    }

    @Test
    public void aFingerSwipeUpAndThenDownLandsOnThePreviousRoom() throws Exception {
        openFromHome();
        // A drag from 80% to 20% of the screen's height is a swipe up, which loads the next room;
        // the reverse drag goes back.
        ServerRule.swipe(room, 0.8f, 0.2f);
        scrolled();
        waitUntil(() -> inRoom("20002") && !inRoom("20001"));
        ServerRule.swipe(room, 0.2f, 0.8f);
        scrolled();
        waitUntil(() -> inRoom("20001") && !inRoom("20002"));
    }

    @Test
    public void theCountAfterASwitchIsTheNewRooms() throws Exception {
        openFromHome();
        TextView count = room.fragment.getView().findViewById(R.id.tvViewerCount);
        waitUntil(() -> viewers(count) > 3200);
        room.roomViewPager.setCurrentItem(1, false);
        // After the switch, the count must show the new room's exact figure and not keep the first
        // room's count, which was above 3200.
        waitUntil(() -> inRoom("20002") && "1801人观看".contentEquals(count.getText()));
    }

    private List<String> audience() {
        ViewGroup row = room.fragment.getView().findViewById(R.id.llAudience);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // The audience row's avatars carry each viewer's name as their content description,
            // which is how the test reads who is shown.
            names.add(String.valueOf(row.getChildAt(i).getContentDescription()));
        }
        return names;
    }

    /** The number that the head's viewer count shows ("3202人观看"). */
    private static long viewers(TextView count) {
        // Strips the 人观看 suffix and parses the rest; any other text makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(count.getText().toString().replace("人观看", ""));
    }

    private void say(String uid, int action) throws Exception {
        // The escaped data is {"userAction":<action>,"userId":"<uid>"}, sent by uid itself to
        // group 20001.
        serverRule.post("im/send", "uid", uid, "group", "20001", "elems",
                "[{\"type\":\"Custom\",\"data\":\"{\\\"userAction\\\":" + action + ",\\\"userId\\\":\\\"" + uid + "\\\"}\"}]");
    }

    @Test
    public void theHeadFollowsTheAudienceAndAnEndedRoomShowsTheHost() throws Exception {
        openFromHome();
        TextView count = room.fragment.getView().findViewById(R.id.tvViewerCount);
        waitUntil(() -> audience().contains("小鱼"));

        serverRule.post("live/enter", "uid", "20003", "roomId", "20001");
        serverRule.post("im/join", "uid", "20003", "group", "20001");
        // 261 is the entry action; the sender first enters the room on the server and joins its
        // group, so the room's reload can list it.
        say("20003", 261);
        waitUntil(() -> audience().contains("青柠"));
        long joined = viewers(count);
        assertTrue(joined > 3200);
        say("20003", 262);
        // The leave action 262 must remove the avatar and lower the shown count by exactly one
        // from the value read after the join.
        waitUntil(() -> !audience().contains("青柠") && viewers(count) == joined - 1);

        // Ending the live on the server brings up the end view with the host's details, and its
        // back button finishes the room and leaves the group.
        serverRule.server.endLive("20001");
        View end = room.findViewById(R.id.viewerEndView);
        waitUntil(() -> end.getVisibility() == View.VISIBLE && texts(end).contains("晴天"));
        end.findViewById(R.id.btnEndBack).performClick();
        waitUntil(() -> room.isFinishing() && !inRoom("20001"));
    }

    @Test
    public void theCloseButtonLeavesTheRoomOnTheServerAndTellsTheGroup() throws Exception {
        openFromHome();
        serverRule.post("im/join", "uid", "20003", "group", "20001");
        room.findViewById(R.id.btn_Close).performClick();
        waitUntil(() -> room.isFinishing() && !inRoom("20001") && !serverRule.server.audienceOf("20001").contains("10001"));
        // The second member must hear the 262 leave action that the close sends.
        assertTrue(serverRule.post("im/poll", "uid", "20003", "after", "0").contains("262"));
    }

    @Test
    public void leavingAtOnceDropsThePendingPlayAndTheLateJoin() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Left within the 150 ms from the room's entry to its play.
        ActivityController<ViewerLiveRoomActivity> opened = Robolectric.buildActivity(ViewerLiveRoomActivity.class, tapFirstHotRoom(main)).setup();
        waitUntil(() -> opened.get().entenModel != null);
        // Destroys the room before its 150 ms play delay, then advances 200 ms so any pending play
        // would come due after the room has gone.
        opened.pause().stop().destroy();
        later(200);
        // Left while the server answers nothing, so the group's join is answered after.
        Intent intent = tapFirstHotRoom(main);
        // Holding the server's monitor keeps it from answering, so the room is created and
        // destroyed before its group join returns.
        synchronized (serverRule.server) {
            Robolectric.buildActivity(ViewerLiveRoomActivity.class, intent).setup().pause().stop().destroy();
        }
        // IM calls are answered in order: once the quit is answered, so is the room's join.
        boolean[] quit = {false};
        // The quit is sent after the lock is released, and IM calls are answered in order, so its
        // success means the late join has also been answered.
        TIMGroupManager.getInstance().quitGroup("20001", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
                quit[0] = true;
            }
        });
        waitUntil(() -> quit[0]);
    }

    @Test
    public void aNetworkErrorOffersReconnectOrTheNextRoom() throws Exception {
        int closed;
        // Port 0 takes a free port, and the socket is closed as soon as the try ends, so
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Intent intent = tapFirstHotRoom(Robolectric.setupActivity(MainActivity.class));
        ArrayList<LiveModel> rooms = (ArrayList<LiveModel>) intent.getSerializableExtra("ROOM_LIST");
        // Moves every server URL in the first room's JSON to the closed port, so that room's
        // stream cannot connect.
        String moved = JsonUtil.toJson(rooms.get(0)).replace(serverRule.server.url(), "http://127.0.0.1:" + closed);
        rooms.set(0, JsonUtil.fromJson(moved, LiveModel.class));
        intent.putExtra("ROOM_LIST", rooms);
        room = Robolectric.buildActivity(ViewerLiveRoomActivity.class, intent).setup().get();
        later(200);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The play failure offers the next host as the message, with reconnect on the negative
        // button.
        assertEquals("主播网络不佳，点击切换下一位主播", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("重新连接", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void everyTenthTickReloadsTheAudienceAndTheHotRank() throws Exception {
        openFromHome();
        TextView rank = room.fragment.getView().findViewById(R.id.tvHotRank);
        serverRule.post("live/enter", "uid", "20004", "roomId", "20001");
        // A new audience member and a watch count of 0 for the first room give the reload
        // something different to show.
        serverRule.server.state().getAsJsonArray("rooms").get(0).getAsJsonObject().addProperty("watchCount", 0);
        // The ticks are a second apart; the next one is the tenth.
        java.lang.reflect.Field ticks = com.galmeto.live.room.BaseLiveRoomFragment.class.getDeclaredField("tickCount");
        ticks.setAccessible(true);
        // Setting tickCount to 9 makes the next tick the tenth.
        ticks.setInt(room.fragment, 9);
        waitUntil(() -> audience().contains("阿橙") && "热门第4名".contentEquals(rank.getText()));
    }

    @Test
    public void switchRoomPathsMoveToTheirRooms() throws Exception {
        openFromHome();
        LiveModel second = room.roomList.get(1);
        // An EventWatchLive for the second listed room makes the room scroll to that room.
        EventBus.getDefault().post(new EventWatchLive(second));
        scrolled();
        waitUntil(() -> inRoom("20002") && !inRoom("20001"));

        // A null update moves one page on, from index 1 to index 2, which is 20004.
        room.onLiveUpdated(null);
        waitUntil(() -> room.roomViewPager.getCurrentItem() == 2);
        scrolled();
        waitUntil(() -> inRoom("20004"));

        // A room passed to onLiveUpdated moves the pager to that room's page, here index 0, 20001.
        room.onLiveUpdated(room.roomList.get(0));
        waitUntil(() -> room.roomViewPager.getCurrentItem() == 0);
        scrolled();
        waitUntil(() -> inRoom("20001") && !inRoom("20004"));
    }
}
