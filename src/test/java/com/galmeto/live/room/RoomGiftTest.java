/*
 * Drives a viewer's live room through Robolectric against the ServerRule test server, whose JSON
 * state the tests both seed and read back. openRoom must run first because it sets room and
 * fragment; openPanel then sets panel, which pager and send depend on. Gifts are sent through the
 * real panel views, and each result is checked in three places: the room's views, the server's
 * state through me, and what member 20003 polls from the group. say plays the other side by
 * posting group messages as 20003, which the room then shows.
 */
package com.galmeto.live.room;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.provide.GiftModelProvide;
import com.galmeto.lib_giftview.fragment.BackpackFragment;
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;
import com.galmeto.lib_giftview.fragment.GiftViewFragment;
import com.galmeto.live.R;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivityTest;
import com.galmeto.live.room.dialog.UpgradePop;
import com.galmeto.live.room.giftAnimation.ShowbiggrabWebFragment;
import com.galmeto.moudule.user.fansrank.MyFansRankActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talbevia.live.ServerRule;
import com.talbevia.live.activity.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The gift jobs in a live room opened from the home page; the panel's own rules are in GiftPanelTest. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Set by openRoom; when a test leaves the room, its lifecycle is run down by hand.
     */
    private ActivityController<ViewerLiveRoomActivity> room;
    /**
     * Found in the activity by its type rather than by a tag, and null until openRoom's wait
     * succeeds.
     */
    private BaseLiveRoomFragment fragment;
    /**
     * Lives inside the room's gift dialog and is set only by openPanel's wait.
     */
    private GiftAminViewFragment panel;

    /** Opens the first hot room from the home page, with member 20003 in its group. */
    private void openRoom() throws Exception {
        GiftModelProvide.reset();
        // The room is built from the intent that tapping the home page's first hot room produces,
        // not from extras made by hand.
        room = Robolectric.buildActivity(ViewerLiveRoomActivity.class,
                ViewerLiveRoomActivityTest.tapFirstHotRoom(Robolectric.setupActivity(MainActivity.class))).setup();
        // The lookup runs again on each poll because the fragment and its view may not exist yet
        // when setup returns.
        waitUntil(() -> {
            fragment = (BaseLiveRoomFragment) room.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof BaseLiveRoomFragment).findFirst().orElse(null);
            return fragment != null && fragment.getView() != null;
        });
        // The join is made on the server directly; 20003 has no client of its own and only posts
        // and polls.
        serverRule.post("im/join", "uid", "20003", "group", "20001");
    }

    /** Taps the room's gift tab and waits for the panel's pages and coins. */
    private void openPanel() throws Exception {
        // The footer button opens giftDialogFragment, whose child manager holds the panel under
        // flGiftPanel.
        fragment.getView().findViewById(R.id.btnFootGift).performClick();
        waitUntil(() -> {
            panel = (GiftAminViewFragment) fragment.giftDialogFragment.getChildFragmentManager().findFragmentById(R.id.flGiftPanel);
            // The wait ends only when there are five pages and a coin text of 5200, so the gift
            // list and the balance have both loaded, not merely the view.
            return panel != null && panel.getView() != null && pager().getAdapter().getCount() == 5
                    && "5200".contentEquals(((TextView) panel.getView().findViewById(R.id.tvCoin)).getText());
        });
    }

    /**
     * Valid only after openPanel has set panel.
     */
    private ViewPager pager() {
        return panel.getView().findViewById(R.id.vpGift);
    }

    /** Taps gift index of tab's first grid and the send button. */
    private void send(int tab, int index) {
        // After this only the page at tab is user-visible, which the filter below relies on.
        pager().setCurrentItem(tab);
        // Idling lets the pager attach the new page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages alive, so several GiftViewFragments can be added; the
        // visible one with the user-visible hint is the tab just chosen. get throws if none
        // matches.
        ViewPager pages = ((GiftViewFragment) panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getUserVisibleHint() && f instanceof GiftViewFragment).findFirst().get()).getView().findViewById(R.id.vpGiftPage);
        ((RecyclerView) pages.getChildAt(0)).getChildAt(index).performClick();
        // The selection is applied before the send button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        panel.getView().findViewById(R.id.btnSendGift).performClick();
    }

    /** What member 20003 has received from the room's group. */
    private String heardBy20003() throws Exception {
        // Returns the raw answer; each custom message's data is itself a JSON string, so callers
        // search for escaped quotes.
        return serverRule.post("im/poll", "uid", "20003", "after", "0");
    }

    /** Member 20003 says action with msg in the room's group. */
    private void say(int action, String msg) throws Exception {
        // The chat line is serialised into the element's data, and msg is already JSON, so the
        // message is JSON nested in a string nested in JSON.
        JsonObject line = new JsonObject();
        line.addProperty("userAction", action);
        line.addProperty("userId", "20003");
        line.addProperty("msg", msg);
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Custom");
        elem.addProperty("data", line.toString());
        JsonArray elems = new JsonArray();
        elems.add(elem);
        // Posted as 20003 into group 20001, the group the room listens on.
        serverRule.post("im/send", "uid", "20003", "group", "20001", "elems", elems.toString());
    }

    /** Runs the main looper, its clock moving on with real time, until the condition holds. */
    private static void playUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            // Each poll moves the looper clock on by 20 ms, so animations and delayed posts
            // advance in step with waitUntil's polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private JsonObject me() {
        // The first user in the server state; the coin checks read that user's balance here.
        return serverRule.server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void aSentGiftPlaysInTheLaneGoesOutAsIm257UpdatesTheCoinsAndA500foldWinPlaysBigInMyRewards() throws Exception {
        // Putting a luck list of [500] on the first gift is what makes this send a 500-fold win.
        JsonArray luck = new JsonArray();
        luck.add(500);
        serverRule.server.state().getAsJsonArray("gifts").get(0).getAsJsonObject().add("luck", luck);
        // Every MediaPlayer the room creates is collected, so the win sound's player can be
        // inspected later.
        List<MediaPlayer> sound = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound.add(player));
        // Registers a 60 s duration for the win sound's resource URI, since the shadow player
        // needs media info for a source before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.bei_music), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        openRoom();
        openPanel();
        send(0, 0);
        // The lane fills only as its animation runs, so the looper is played until the description
        // appears.
        playUntil(() -> "送出 幸运星".contentEquals(fragment.giftShowA.getDescView().getText()));
        assertEquals("小鱼", fragment.giftShowA.getNameView().getText().toString());
        // The server state and the cached user info must agree once the send and the win are
        // settled.
        assertEquals(10190, me().get("coin").getAsInt());
        assertEquals("10190", UserInfoManager.INSTANCE.getUserInfo().getCoin());
        // The escaped form is matched because userAction sits inside the data string.
        assertTrue(heardBy20003().contains("\\\"userAction\\\":257"));

        // A big win for the sender shows the big-animation root and queues exactly one pending big
        // gift.
        assertEquals(View.VISIBLE, fragment.myselfBigAnimationRoot.getVisibility());
        assertEquals(1, fragment.pendingBigGifts.size());
        playUntil(() -> fragment.myselfWinLayout.getChildCount() == 1);
        // The win line also fires a vibration with a non-empty pattern.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getPattern().length > 0);
        String digits = "";
        // The win line draws its number as image spans in its first nine characters; each span's
        // asset path is cut to a space and its file name, so the sequence compares as one string.
        for (ImageSpan span : ((Spanned) ((TextView) fragment.myselfWinLayout.getChildAt(0)).getText()).getSpans(0, 9, ImageSpan.class)) {
            digits += span.getSource().replace("file:///android_asset/medal/", " ");
        }
        assertEquals(" shuzi5.png shuzi0.png shuzi0.png beishu.png", digits);
        // The first player created is the win sound, and it must be started once the looper has
        // run 300 ms past the win line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound.get(0)).getState());
        // My own win also adds one entry to my rewards list.
        assertEquals(1, fragment.myRewardAdapter.getItemCount());

        // Robolectric does not start the fans rank screen, so its intent is taken from the shadow
        // activity and built by hand.
        fragment.getView().findViewById(R.id.tvFansRank).performClick();
        View fans = Robolectric.buildActivity(MyFansRankActivity.class, shadowOf(fragment.getActivity()).getNextStartedActivity())
                .setup().get().findViewById(R.id.rhtFansTop);
        // The rank's top view must show both names and both amounts held by the server.
        waitUntil(() -> texts(fans).containsAll(java.util.Arrays.asList("阿橙", "600", "小鱼", "10")));

        // From here the first player emulates calls its state does not allow instead of throwing,
        // so its reuse for a second win runs on its real state machine.
        shadowOf(sound.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A second big win is sent only after the first animation has hidden its root.
        playUntil(() -> fragment.myselfBigAnimationRoot.getVisibility() == View.GONE);
        send(0, 0);
        playUntil(() -> fragment.myselfWinLayout.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The same first player, not a new one, is started again for the second win.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound.get(0)).getState());
    }

    @Test
    public void anotherMembersGiftPlaysInALaneAndARocketOpensTheBigGrabOverlay() throws Exception {
        // No panel is opened, because the gifts here come from 20003 through the group.
        openRoom();
        // A 257 line from another member with a multiplier of 5 carries the gift id, name, count
        // and sender that the lane shows.
        say(257, "{\"uid\":\"20003\",\"userName\":\"青柠\",\"userIconUrl\":\"\",\"id\":\"2\",\"name\":\"玫瑰\",\"cid\":\"1\",\"giftAmount\":1,\"giftCount\":3,\"data\":{\"mutil\":\"5\"}}");
        playUntil(() -> "青柠".contentEquals(fragment.giftShowA.getNameView().getText()));
        assertEquals("送出 玫瑰", fragment.giftShowA.getDescView().getText().toString());
        // Unlike my own win, another member's gift adds nothing to rewardList.
        assertEquals(0, fragment.rewardList.size());

        // The rocket's svga URL points at the test server, so the animation file is fetched from
        // it.
        say(257, "{\"uid\":\"20003\",\"userName\":\"青柠\",\"userIconUrl\":\"\",\"id\":\"4\",\"name\":\"火箭\",\"cid\":\"2\",\"svga\":\"" + serverRule.server.url()
                + "/img/rocket.svga\",\"giftAmount\":1,\"giftCount\":1,\"data\":{\"mutil\":\"0\"}}");
        // The big-grab overlay must be added by tag and the svga view must be playing at the same
        // time.
        waitUntil(() -> fragment.getChildFragmentManager().findFragmentByTag("showbiggrabWebFragment") instanceof ShowbiggrabWebFragment
                && fragment.svgaBigGift.isAnimating());
        // The trailing space is part of the expected text.
        assertTrue(texts(fragment.bigGiftView).contains("青柠送出了 火箭 "));
    }

    @Test
    public void theRoomCanBeLeftAfterTheGiftPanelShowedItsItems() throws Exception {
        openRoom();
        openPanel();
        // Closing after the panel has loaded and then running the lifecycle down must not throw;
        // there is nothing else to assert.
        room.get().findViewById(R.id.btn_Close).performClick();
        room.pause().stop().destroy();
    }

    @Test
    public void backpackDanmuTransferUpgradeAndCountdownItemsDoTheirRoomActions() throws Exception {
        openRoom();
        openPanel();
        // The backpack fragment is added to the panel's child manager, so the looper is idled
        // before looking it up.
        panel.getView().findViewById(R.id.tv_backpack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackpackFragment backpack = (BackpackFragment) panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BackpackFragment).findFirst().get();
        RecyclerView items = backpack.getView().findViewById(R.id.rvBackpack);
        // All five backpack entries must be laid out before items are picked by position.
        waitUntil(() -> items.getChildCount() == 5);
        // Using item 1 opens the send dialog in danmu mode.
        items.getChildAt(1).performClick();
        backpack.getView().findViewById(R.id.btnUseProp).performClick();
        waitUntil(() -> fragment.sendMessageFragment != null && fragment.sendMessageFragment.isAdded());
        assertEquals(SendMessageFragment.TYPE_DANMU, fragment.sendMessageFragment.msgType);
        // The dialog sets itself up on a delay, so the looper is played until dataLoaded before
        // typing.
        playUntil(() -> fragment.sendMessageFragment.dataLoaded);
        ((EditText) fragment.sendMessageFragment.getView().findViewById(R.id.etInput)).setText("弹幕卡");
        fragment.sendMessageFragment.getView().findViewById(R.id.llSend).performClick();
        JsonObject card = serverRule.server.state().getAsJsonArray("backpack").get(1).getAsJsonObject();
        // Sending spends one card on the server, leaving num at 1, and closes the dialog.
        waitUntil(() -> card.get("num").getAsInt() == 1 && !fragment.sendMessageFragment.isAdded());
        // Item 2 opens the same dialog in transfer mode, which is dismissed without sending.
        items.getChildAt(2).performClick();
        backpack.getView().findViewById(R.id.btnUseProp).performClick();
        waitUntil(() -> fragment.sendMessageFragment.isAdded());
        assertEquals(SendMessageFragment.TYPE_TRANSFER, fragment.sendMessageFragment.msgType);
        fragment.sendMessageFragment.dismiss();

        // Using item 4 shows an UpgradePop and removes that entry, leaving four items.
        items.getChildAt(4).performClick();
        backpack.getView().findViewById(R.id.btnUseProp).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof UpgradePop
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        waitUntil(() -> items.getChildCount() == 4);
        // After the removal, index 3 is the last item; using it starts a countdown in
        // tvDoubleLevel that begins at 10:00.
        items.getChildAt(3).performClick();
        backpack.getView().findViewById(R.id.btnUseProp).performClick();
        waitUntil(() -> "双倍经验 10:00".contentEquals(((TextView) fragment.getView().findViewById(R.id.tvDoubleLevel)).getText()));
    }

    @Test
    public void aRedPacketSentInTheRoomGoesOutAsIm277AndShowsInTheRedpackView() throws Exception {
        openRoom();
        openPanel();
        // Tab 3's first item opens a red packet form instead of sending at once.
        send(3, 0);
        waitUntil(() -> fragment.getChildFragmentManager().findFragmentByTag("roomRedpackDialog") != null);
        View form = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("roomRedpackDialog")).getView();
        ((EditText) form.findViewById(R.id.etRedpackCoin)).setText("101");
        ((EditText) form.findViewById(R.id.etRedpackCount)).setText("2");
        // Sends 101 coins split into 2 packets.
        form.findViewById(R.id.btnRedpackSend).performClick();
        waitUntil(() -> fragment.redpackView.getVisibility() == View.VISIBLE);
        // The balance drops by the total, not per packet: 5200 - 101 = 5099.
        assertEquals(5099, me().get("coin").getAsInt());
        assertTrue(heardBy20003().contains("\\\"userAction\\\":277"));
    }
}
