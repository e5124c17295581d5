/*
 * Opens the viewer's room from the first hot card on the home page and drives its overlays: the
 * host's head and info card, the foot tabs, the per-second timer, and the room events that arrive
 * as numbered userAction messages over IM. Results are checked in three places: on screen through
 * the texts of views and dialogs, in the mock server's JSON state, and in what a second group
 * member, 20003, hears when it polls. Several tests edit the server state before opening so that
 * the room loads the case they need. Each test opens its own room, and some open one again after
 * the previous room has finished.
 */
package com.galmeto.live.room.ViewerActivity;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.base.bean.LoginModel.MedalsBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.view.LiveRoomHeadView;
import com.google.gson.JsonObject;
import com.talbevia.live.ServerRule;
import com.talbevia.live.activity.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import signin.SignIn;

/** The room's overlays, each from its entry in a room opened from the home page's first hot card (host 20001). */
@RunWith(RobolectricTestRunner.class)
public class RoomOverlaysTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ViewerLiveRoomActivity room;
    private View page;

    private void openFromHome() throws Exception {
        room = Robolectric.buildActivity(ViewerLiveRoomActivity.class,
                ViewerLiveRoomActivityTest.tapFirstHotRoom(Robolectric.setupActivity(MainActivity.class))).setup().get();
        // Waits until the fragment's view shows the host's name, which means the room's data has
        // loaded and not just its layout.
        waitUntil(() -> room.fragment.getView() != null && texts(room.fragment.getView()).contains("晴天"));
        // Later lookups use the room fragment's view, not the activity's, because the overlays'
        // buttons live in it.
        page = room.fragment.getView();
    }

    /** A second member (20003) in the room's group, to hear what the room sends. */
    private void secondMember() throws Exception {
        // Lines the room sends to the group are only heard by members who joined, so tests that
        // check heard() call this first.
        serverRule.post("im/join", "uid", "20003", "group", "20001");
    }

    private boolean heard(String text) throws Exception {
        // Polls as 20003 from the start each time, so it matches anything the group has received
        // so far.
        return serverRule.post("im/poll", "uid", "20003", "after", "0").contains(text);
    }

    /**
     * Sends a room event as member 20003, where action is the userAction code the room switches on
     * and msg is its payload.
     */
    private void say(int action, String msg) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("userAction", action);
        line.addProperty("userId", "20003");
        line.addProperty("nickName", "青柠");
        line.addProperty("vipLevel", "3");
        line.addProperty("msg", msg);
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Custom");
        // The inner object goes in as a string property, so Gson escapes its quotes when elem is
        // serialized; it does not need the hand escaping the other tests use.
        elem.addProperty("data", line.toString());
        serverRule.post("im/send", "uid", "20003", "group", "20001", "elems", "[" + elem + "]");
    }

    private boolean dialogSays(String text) {
        // A dialog counts only while it is still showing, so a dialog dismissed earlier with the
        // same text cannot satisfy the wait.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing() && texts(dialog.getWindow().getDecorView()).toString().contains(text));
    }

    private DialogFragment childDialog(String tag) {
        return (DialogFragment) room.fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Opens the host's info card from the head avatar and returns its view once the card has
     * loaded the host's name.
     */
    private View card() throws Exception {
        page.findViewById(R.id.ivHostAvatar).performClick();
        waitUntil(() -> childDialog("PersonalInfoFragmengDailog") != null && texts(childDialog("PersonalInfoFragmengDailog").getView()).contains("晴天"));
        return childDialog("PersonalInfoFragmengDailog").getView();
    }

    private void confirm(String text) {
        // Takes the last shown AlertDialog that contains the text and clicks its positive button;
        // if none matches, the Optional is empty and nothing is clicked.
        ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing() && dialog instanceof AlertDialog
                && texts(dialog.getWindow().getDecorView()).toString().contains(text)).reduce((first, last) -> last)
                .map(dialog -> ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    private boolean follows() {
        // Reads the server state under the server object's monitor, the same lock a later test
        // holds to keep the server from answering.
        synchronized (serverRule.server) {
            // Matches on the serialized array, so the entry must have uid followed directly by
            // touid in that order.
            return serverRule.server.state().getAsJsonArray("follows").toString().contains("\"uid\":\"10001\",\"touid\":\"20001\"");
        }
    }

    private Intent started() {
        // Each call takes the next started intent off Robolectric's queue, so the clicks before it
        // must start activities in the order the assertions expect.
        return shadowOf(room).getNextStartedActivity();
    }

    @Test
    public void theHeadOpensTheCardGuardRanksAndFollows() throws Exception {
        openFromHome();
        secondMember();
        page.findViewById(R.id.ivHostAvatar).performClick();
        waitUntil(() -> childDialog("PersonalInfoFragmengDailog") != null && texts(childDialog("PersonalInfoFragmengDailog").getView()).contains("晴天"));
        childDialog("PersonalInfoFragmengDailog").dismiss();

        LiveRoomHeadView head = (LiveRoomHeadView) ((ViewGroup) page.findViewById(R.id.rlHead)).getChildAt(0);
        waitUntil(() -> head.getGuardWeek() != null);
        page.findViewById(R.id.tvGuard).performClick();
        // The guard tab shows its list in a plain dialog once the head has loaded the week's guard
        // data.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("小鱼"));

        page.findViewById(R.id.tvFansRank).performClick();
        Intent fans = started();
        assertEquals("20001", fans.getStringExtra("uid"));
        page.findViewById(R.id.tvAnchorRank).performClick();
        // The anchor rank opens the web view activity with a WebTransportModel pointing at the
        // server's ranking page.
        assertEquals(serverRule.server.url() + "/webview/ranking", ((WebTransportModel) started().getSerializableExtra("web_url_model")).url);
        page.findViewById(R.id.tvHotRank).performClick();
        // The hot rank opens a popup window, not an activity, so the test reads the latest popup's
        // content view.
        waitUntil(() -> texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).toString().contains("1. 晴天"));

        page.findViewById(R.id.btnFollow).performClick();
        // Following is checked three ways: the server records it, the head's follow button hides,
        // and the group hears the follow line.
        waitUntil(() -> follows() && page.findViewById(R.id.btnFollow).getVisibility() == View.GONE && heard("关注了主播"));
    }

    @Test
    public void theCardUnfollowsAtsAndGifts() throws Exception {
        // Points the first follow entry at the host before opening, so the card starts in its
        // already-following state and its follow button unfollows.
        serverRule.server.state().getAsJsonArray("follows").get(0).getAsJsonObject().addProperty("touid", "20001");
        openFromHome();
        page.findViewById(R.id.ivHostAvatar).performClick();
        waitUntil(() -> childDialog("PersonalInfoFragmengDailog") != null && texts(childDialog("PersonalInfoFragmengDailog").getView()).contains("已关注"));
        childDialog("PersonalInfoFragmengDailog").getView().findViewById(R.id.btnCardFollow).performClick();
        waitUntil(() -> !follows() && page.findViewById(R.id.btnFollow).getVisibility() == View.VISIBLE);
        childDialog("PersonalInfoFragmengDailog").getView().findViewById(R.id.btnCardPrivate).performClick();
        // The private chat button routes through ARouter, and the test only sees it in ARouter's
        // log of the private chat path.
        waitUntil(() -> ShadowLog.getLogsForTag("ARouter::").stream().anyMatch(log -> log.msg.contains("[/message/private_chat]")));
        card().findViewById(R.id.btnCardAt).performClick();
        waitUntil(() -> {
            // Each check advances the main looper 100 ms so delayed posts can run before the send
            // dialog and its text are looked for.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            DialogFragment send = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("SendMessageFragment");
            // The at button opens the send dialog with its input prefilled as @ followed by the
            // host's name, a colon and a space.
            return send != null && texts(send.getDialog().getWindow().getDecorView()).contains("@晴天: ");
        });
        card().findViewById(R.id.btnCardGift).performClick();
        waitUntil(() -> room.getSupportFragmentManager().getFragments().toString().contains("GiftDialogFragment"));
    }

    @Test
    public void footTabsShareLightTasksSanguoAndLevel() throws Exception {
        // Gives the first profile level 3 and signs in again before opening, so the level tab at
        // the end meets this login's level.
        serverRule.server.state().getAsJsonArray("profiles").get(0).getAsJsonObject().addProperty("level", 3);
        SignIn.signIn("10001", "123456");
        openFromHome();
        secondMember();
        page.findViewById(R.id.btnFootShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShareCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        waitUntil(() -> clipboard.hasPrimaryClip() && heard("分享了主播"));
        // The copied text must hold the server's share URL with this room's id, and the group must
        // hear the share line.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(serverRule.server.url() + "/webview/share?roomId=20001"));

        page.findViewById(R.id.viewLight).performClick();
        // The light button turns disabled on the click itself, before any server reply.
        assertFalse(page.findViewById(R.id.viewLight).isEnabled());
        waitUntil(() -> heard("点亮了爱心"));

        page.findViewById(R.id.btnFootTask).performClick();
        // The task dialog lists the watch task as not yet started.
        waitUntil(() -> childDialog("DailyTasksDialog") != null && texts(childDialog("DailyTasksDialog").getView()).toString().contains("观看直播30分钟  +50金币  0/30分钟"));
        serverRule.server.state().getAsJsonArray("tasks").get(0).getAsJsonObject().addProperty("watch", 0);
        childDialog("DailyTasksDialog").dismiss();
        // The server must mark task 4 as done once the dialog closes; the check matches "4" quoted
        // in the serialized tasksDone.
        waitUntil(() -> serverRule.server.state().get("tasksDone").toString().contains("\"4\""));

        page.findViewById(R.id.btnFootSanguo).performClick();
        waitUntil(() -> room.fragment.getChildFragmentManager().findFragmentByTag("sanguoFragment") != null);
        // Opening the game hides the foot tab row, and its close button brings the row back.
        assertEquals(View.GONE, page.findViewById(R.id.fvFootTab).getVisibility());
        page.findViewById(R.id.btnSanguoClose).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fvFootTab).getVisibility());
        page.findViewById(R.id.btnFootSanguo).performClick();
        waitUntil(() -> page.findViewById(R.id.fvFootTab).getVisibility() == View.GONE);
        // Opening the game a second time must reuse the child fragment, not add a second one with
        // the same tag.
        assertEquals(1, room.fragment.getChildFragmentManager().getFragments().stream().filter(f -> "sanguoFragment".equals(f.getTag())).count());

        page.findViewById(R.id.btnFootLevel).performClick();
        waitUntil(() -> dialogSays("等级不足，请前往“用户等级”提高个人等级"));
    }

    @Test
    public void theTimerFinishesWatchTasksAndTipsFollowAndTheRoomShowsItsExtras() throws Exception {
        serverRule.server.state().getAsJsonObject("watched").addProperty("10001", 598);
        serverRule.server.state().getAsJsonObject("doubleLevel").addProperty("10001", System.currentTimeMillis() / 1000 + 90);
        openFromHome();
        Field ticks = BaseLiveRoomFragment.class.getDeclaredField("tickCount");
        ticks.setAccessible(true);
        // Sets the fragment's private tick counter, which the timer raises once a second, straight
        // to 58, so the tick-driven work the next wait expects runs within seconds of opening.
        ticks.setInt(room.fragment, 58);
        waitUntil(() -> serverRule.server.state().get("tasksDone").toString().contains("\"4\"") && childDialog("FocusLiverTipDialog") != null);
        assertTrue(serverRule.server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("coin").getAsLong() == 5220);
        childDialog("FocusLiverTipDialog").getView().findViewById(R.id.btnFocus).performClick();
        waitUntil(() -> follows() && page.findViewById(R.id.btnFollow).getVisibility() == View.GONE);

        assertTrue(texts(page.findViewById(R.id.tvDoubleLevel)).get(0).startsWith("双倍经验 01:"));
        // The banner's first child is its ViewPager, and the room's banner data must give it more
        // than one page.
        assertTrue(((ViewPager) ((ViewGroup) page.findViewById(R.id.bannerRoom)).getChildAt(0)).getAdapter().getCount() > 1);
        assertTrue(texts(page).toString().contains("欢迎来到直播间，请文明发言、理性消费"));
        page.findViewById(R.id.firstChargeView).performClick();
        assertEquals(serverRule.server.url() + "/webview/firstcharge", ((WebTransportModel) started().getSerializableExtra("web_url_model")).url);

        page.findViewById(R.id.btnFamilyToggle).performClick();
        // The family toggle swaps the banner out for the family list.
        assertEquals(View.GONE, page.findViewById(R.id.bannerRoom).getVisibility());
        RecyclerView family = page.findViewById(R.id.rvFamily);
        waitUntil(() -> family.getAdapter() != null && family.getAdapter().getItemCount() == 2);
        // Measuring and laying out by hand makes the RecyclerView create its child rows, which
        // getChildAt needs before it can click one.
        family.measure(0, 0);
        family.layout(0, 0, 400, 100);
        family.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        // A room change from the family list scrolls the room pager, and this call completes that
        // scroll after the looper's time has passed.
        room.roomViewPager.computeScroll();
        waitUntil(() -> serverRule.server.groupMembers("20002").contains("10001"));
    }

    @Test
    public void aFailedWatchAchievementCallIsHandled() throws Exception {
        // An error that no subscriber takes goes to RxJava's handler, which on a phone ends the app.
        List<Throwable> unhandled = new ArrayList<>();
        // Collects, rather than rethrows, any error that reaches RxJava's global handler, so the
        // test can assert that there were none.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // The room's first tick brings the counter to 720000; the server answers user/zscallback with 404.
            MedalsBean medals = UserInfoManager.INSTANCE.getLoginModel().getMedals();
            medals.setWatch(719999);
            openFromHome();
            // Waits until the counter has passed 720002, a few ticks after the failing call at
            // 720000, so that call's error has had time to arrive.
            waitUntil(() -> medals.getWatch() > 720002);
            assertEquals("[]", unhandled.toString());
        } finally {
            // Restores RxJava's default handler whatever the outcome, so later tests in the same
            // JVM do not keep the collecting handler.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void roomEventsShowNobleEntryWarningsMuteSocketSwitchAndKick() throws Exception {
        openFromHome();
        serverRule.post("im/join", "uid", "20003", "group", "20001");
        // The noble entry uses the sender's vipLevel and nickName from say(), and it is shown in
        // the noble animation area, not in chat.
        say(268, "");
        waitUntil(() -> texts(page.findViewById(R.id.fmNobleAnimation)).contains("贵族3 青柠 进入直播间"));
        say(271, "请注意直播间言论");
        waitUntil(() -> dialogSays("请注意直播间言论"));
        say(270, "请勿刷屏");
        waitUntil(() -> dialogSays("请勿刷屏"));
        // For the mute event, msg is itself a JSON object naming the muted user, and the room
        // turns it into a system line in chat.
        say(269, "{\"uid\":\"10001\",\"isNoSpeek\":1,\"name\":\"小鱼\"}");
        waitUntil(() -> texts(page).toString().contains("系统消息：用户\"小鱼\"已被禁言"));
        waitUntil(SocketIOUtils.getInstance()::getAuthed);
        // The payload false makes the room drop the socket's auth, and true restores it.
        say(278, "false");
        waitUntil(() -> !SocketIOUtils.getInstance().getAuthed());
        say(278, "true");
        waitUntil(SocketIOUtils.getInstance()::getAuthed);
        // The kick event carries the viewer's own uid, and the room finishes with a toast.
        say(263, "10001");
        waitUntil(() -> room.isFinishing() && ShadowToast.getLatestToast() != null);
    }

    @Test
    public void superAdminBansKicksOffAndClosesTheRoom() throws Exception {
        openFromHome();
        secondMember();
        // The ban event makes the room show a contact notice and leave the group, without any
        // click.
        say(272, "10001");
        waitUntil(() -> dialogSays("如有疑问请联系官方") && !serverRule.server.groupMembers("20001").contains("10001"));
        // Each super-admin case needs a fresh room because the one before it has left or finished.
        openFromHome();
        say(273, "10001");
        waitUntil(() -> dialogSays("您已被超管踢出直播间"));
        confirm("您已被超管踢出直播间");
        waitUntil(() -> room.isFinishing());
        openFromHome();
        say(274, "");
        waitUntil(() -> dialogSays("直播已被超管关闭") && !serverRule.server.groupMembers("20001").contains("10001"));
        confirm("直播已被超管关闭");
        waitUntil(() -> room.isFinishing());
    }
}
