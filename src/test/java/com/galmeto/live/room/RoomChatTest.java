/*
 * Opens a viewer room by tapping the first hot room on MainActivity, then waits for
 * ViewerLiveRoomFragment's view to exist. Another member, 20003, joins and talks through the
 * server's IM endpoints. The tests check where each line ends up: the chat list, the full-site
 * lane, the top notice lane, or the personal-info dialog. They also cover switching rooms through
 * a transfer lane, and the private tab's unread mark and conversation list. Chat rows are read by
 * calling the list adapter's getView and joining each row's texts.
 */
package com.galmeto.live.room;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.live.R;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivityTest;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomFragment;
import com.galmeto.live.room.dialog.PersonalInfoFragmengDailog;
import com.google.gson.JsonObject;
import com.quararen.json.JsonUtil;
import com.talbevia.live.ServerRule;
import com.talbevia.live.activity.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Chat in a live room opened from the home page; another member talks through the IM replacement. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ViewerLiveRoomActivity room;
    private Fragment fragment;

    @After
    public void animationsOn() {
        ValueAnimator.setDurationScale(1);
    }

    /** Opens the first hot room; animations off, as on a phone set so: the lanes keep their times by themselves. */
    private void openFromHome() throws Exception {
        ValueAnimator.setDurationScale(0);
        // tapFirstHotRoom supplies the Intent that the home page would start, and the viewer
        // activity is built from it.
        room = Robolectric.buildActivity(ViewerLiveRoomActivity.class,
                ViewerLiveRoomActivityTest.tapFirstHotRoom(Robolectric.setupActivity(MainActivity.class))).setup().get();
        // The field is assigned inside the condition so that later steps can use the fragment the
        // wait found.
        waitUntil(() -> (fragment = shown(room.getSupportFragmentManager(), ViewerLiveRoomFragment.class)) != null && fragment.getView() != null);
    }

    /**
     * Returns the first fragment of that kind in the manager's list, or null, whether or not it is
     * visible.
     */
    private <T> T shown(FragmentManager manager, Class<T> kind) {
        for (Fragment shown : manager.getFragments()) {
            if (kind.isInstance(shown)) {
                return kind.cast(shown);
            }
        }
        return null;
    }

    /** 20003 (青柠) says a line of the given action in room 20001's group. */
    private void say(int action, String msg) throws Exception {
        ChatLineModel line = new ChatLineModel();
        line.userAction = action;
        line.userId = "20003";
        line.nickName = "青柠";
        line.msg = msg;
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Custom");
        // The line travels as a Custom element whose data is the ChatLineModel serialized to JSON.
        elem.addProperty("data", JsonUtil.toJson(line));
        // The element is sent from user 20003 into group 20001, the room opened from home.
        serverRule.post("im/send", "uid", "20003", "group", "20001", "elems", "[" + elem + "]");
    }

    private List<String> chatList() {
        ListView list = fragment.getView().findViewById(R.id.rcvChatLine);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row is built fresh with no convert view, and its texts are joined with spaces: "小鱼
            // 进入了直播间" is one joined row.
            lines.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return lines;
    }

    private boolean listHas(String text) {
        return chatList().stream().anyMatch(line -> line.contains(text));
    }

    @Test
    public void theChatTabSendsToTheListAndAnotherMembersLinesReachTheListAndLanes() throws Exception {
        openFromHome();
        fragment.getView().findViewById(R.id.btnFootChat).performClick();
        // The send fragment opens after the tab's 600 ms transition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SendMessageFragment send = shown(room.getSupportFragmentManager(), SendMessageFragment.class);
        // Text is typed only after the send fragment has loaded its data.
        waitUntil(() -> send.dataLoaded);
        ((EditText) send.getView().findViewById(R.id.etInput)).setText("主播好");
        send.getView().findViewById(R.id.llSend).performClick();
        waitUntil(() -> listHas("小鱼 进入了直播间") && listHas("小鱼: 主播好"));

        // 20003 joins group 20001 before it says anything there.
        serverRule.post("im/join", "uid", "20003", "group", "20001");
        say(258, "{\"nickname\":\"青柠\",\"content\":\"飘过\"}");
        // Action 258 lands in the full-site lane as "nickname: content".
        waitUntil(() -> texts(fragment.getView().findViewById(R.id.danmu_quanzhan)).contains("青柠: 飘过"));
        say(264, "{\"content\":\"全站公告\"}");
        // Action 264 lands in the first top notice lane.
        waitUntil(() -> texts(fragment.getView().findViewById(R.id.top_danmu_one)).contains("全站公告"));
        say(261, JsonUtil.toJson(new MsgModel("12", "0", "进入了直播间", new UserInfo(), "20003", "", "", "0", "")));
        say(260, JsonUtil.toJson(new MsgModel("12", "0", "大家好", new UserInfo(), "20003", "", "", "0", "")));
        // Actions 261 and 260 carry a MsgModel and show in the list as an enter line and a speech
        // line.
        waitUntil(() -> listHas("青柠 进入了直播间") && listHas("青柠: 大家好"));

        ListView list = fragment.getView().findViewById(R.id.rcvChatLine);
        // A tap on the last row's avatar opens the personal-info dialog as a child of the room
        // fragment.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.tv_content_msg_img).performClick();
        waitUntil(() -> shown(fragment.getChildFragmentManager(), PersonalInfoFragmengDailog.class) != null);
        // No private message waits: the provider's answer leaves the tabs in sight.
        assertTrue(fragment.getView().findViewById(R.id.btnFootChat).isShown());
    }

    @Test
    public void aTransferLaneTapConfirmsAndSwitchesToItsRoom() throws Exception {
        openFromHome();
        // The server sends a transfer danmu from 20002 that points at room 20002.
        serverRule.post("live/sendAndBuyDanmu", "uid", "20002", "type", "transfer", "roomId", "20002", "content", "来我这");
        waitUntil(() -> fragment.getView().<ViewGroup>findViewById(R.id.danmu_chuansong).getChildCount() > 0);
        fragment.getView().<ViewGroup>findViewById(R.id.danmu_chuansong).getChildAt(0).performClick();
        // The tap asks for confirmation first, and only the positive button moves on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The room pager's smooth scroll ends: its next frame after the scroll's time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // computeScroll is called once more so the pager finishes the smooth scroll and settles on
        // the new room.
        room.findViewById(R.id.roomViewPager).computeScroll();
        // The switch is complete once viewer 10001 is in group 20002 and no longer in group 20001.
        waitUntil(() -> serverRule.server.groupMembers("20002").contains("10001") && !serverRule.server.groupMembers("20001").contains("10001"));
    }

    @Test
    public void anUnreadMarkOnThePrivateTabWhichShowsTheRoomsConversations() throws Exception {
        // The private message is sent before the room opens, so the room starts with an unread
        // conversation.
        serverRule.post("im/c2c/send", "uid", "20001", "to", "10001", "elems", "[{\"type\":\"Text\",\"text\":\"主播你好\"}]");
        openFromHome();
        // An unread private message shows as the private tab's activated state.
        waitUntil(() -> fragment.getView().findViewById(R.id.btnFootPrivate).isActivated());
        fragment.getView().findViewById(R.id.btnFootPrivate).performClick();
        waitUntil(() -> shown(fragment.getChildFragmentManager(), RoomPrivateChatFragment.class) != null);
        RoomPrivateChatFragment dialog = shown(fragment.getChildFragmentManager(), RoomPrivateChatFragment.class);
        ListView list = dialog.getView().findViewById(R.id.lvConversation);
        // The one conversation listed is the one from 20001, which is shown under 晴天.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("晴天"));
    }
}
