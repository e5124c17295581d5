/*
 * Drives the gift panel, GiftAminViewFragment, inside the room's GiftDialogFragment against the
 * server from ServerRule. open() shows the dialog and waits until the panel has all its pages and
 * shows the server's coin balance. The tests then go through the gift pages and the tab indicator,
 * sending a gift and re-sending it with the combo button, a refusal for lack of coins followed by
 * the recharge offer, and the backpack items. Room records each listener callback as a line of
 * text, so the outcomes are checked as lists of strings. me() is the server's first user, and the
 * tests set and read its coins through it.
 */
package com.galmeto.lib_giftview.fragment;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.service.provide.GiftModelProvide;
import com.galmeto.lib_giftview.R;
import com.galmeto.live.room.GiftDialogFragment;
import com.google.gson.JsonObject;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import web.WebActivity;

/**
 * JUnit creates a new instance for each test method, so room and panel always start empty.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** The room's side of the panel: what it was told. */
    static class Room implements GiftModuleListener, BackpackListener {
        /**
         * Each sent gift is recorded as "<grab name> <giftNub>/<giftCount> to <receiveName>
         * <isSendToLiver>", each error as its message, and each danmu as "danmu <count>
         * <content>".
         */
        final List<String> heard = new ArrayList<>();
        GiftAnimationModel.DataBean sent;
        GiftAnimationModel backpackGift;

        public void onSendGiftStart(int quantity, GiftModel.GrabsBean grab) {
        }

        public void onSendGiftCompleted(int giftNub, int giftCount, GiftModel.GrabsBean grab, GiftAnimationModel.DataBean data,
                                        String receiveName, String receiveId, boolean isSendToLiver) {
            // The last send's data is kept, so its remaining coins can be compared with the
            // server.
            sent = data;
            heard.add(grab.getGrab_name() + " " + giftNub + "/" + giftCount + " to " + receiveName + " " + isSendToLiver);
        }

        public void onSendGiftError(String msg) {
            heard.add(msg);
        }

        public void onClickRedpacket() {
            heard.add("redpacket");
        }

        public void onCloseGiftView() {
        }

        public void showGiftAnim(GiftAnimationModel data) {
            backpackGift = data;
        }

        public void showDanmu(int count, String content) {
            heard.add("danmu " + count + " " + content);
        }

        public void showTransfer() {
        }

        public void showCountdown() {
        }

        public void loadupToAnim() {
        }
    }

    private final Room room = new Room();
    private GiftAminViewFragment panel;

    private JsonObject me() {
        // The first entry of "users" is the one whose coins the panel shows and spends in these
        // tests.
        return serverRule.server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** Opens the room's gift dialog for host 20001 and waits for the panel's coins and pages. */
    private void open() throws Exception {
        GiftModelProvide.reset();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Host 20001 and the name 晴天 are what later come back as the receiver in
        // onSendGiftCompleted.
        final GiftDialogFragment dialog = GiftDialogFragment.newInstance("20001", "晴天", "", "20001", "", false, false);
        dialog.setListeners(room, room);
        dialog.show(activity.getSupportFragmentManager());
        // The wait ends only when the panel view exists, the pager has five pages (four gift tabs,
        // plus the backpack at index 4) and tvCoin equals the server's coin value.
        waitUntil(() -> {
            panel = (GiftAminViewFragment) dialog.getChildFragmentManager().findFragmentById(com.galmeto.live.R.id.flGiftPanel);
            return panel != null && panel.getView() != null && pager().getAdapter().getCount() == 5
                    && me().get("coin").getAsString().equals(text(R.id.tvCoin));
        });
    }

    private ViewPager pager() {
        return panel.getView().findViewById(R.id.vpGift);
    }

    private String text(int id) {
        return ((TextView) panel.getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        panel.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gift grid of the shown page of tab. */
    private RecyclerView grid(int tab) {
        pager().setCurrentItem(tab);
        // The pager creates the tab's fragment while the main looper idles, so without this the
        // search below could find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages attached, so the one shown is picked by isVisible
        // plus getUserVisibleHint.
        ViewPager pages = ((GiftViewFragment) panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getUserVisibleHint() && f instanceof GiftViewFragment).findFirst().get()).getView().findViewById(R.id.vpGiftPage);
        // The inner pager's first child is taken as the grid of that tab's first page.
        return (RecyclerView) pages.getChildAt(0);
    }

    private void tapGift(int tab, int index) {
        grid(tab).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the indicator's running slide ends, in pixels. */
    private float indicatorEnd() {
        Animation slide = panel.getView().findViewById(R.id.iv_bottom_line).getAnimation();
        // A 1×1 size is enough for a translate animation given in absolute pixels.
        slide.initialize(1, 1, 1, 1);
        Transformation end = new Transformation();
        // An animation that has not run yet reports a start time of START_ON_FIRST_FRAME (-1). The
        // first getTransformation call fixes the start time, and the second reads the state one
        // duration later, which is the end of the slide.
        long start = Math.max(0, slide.getStartTime());
        slide.getTransformation(start, end);
        slide.getTransformation(start + slide.getDuration(), end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // The slide's end position is the matrix's translation on X.
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void thePanelShowsTheServersGiftsInTheirPagesWithTheCoinsAndTheIndicatorFollows() throws Exception {
        open();
        assertEquals("5200", text(R.id.tvCoin));
        assertEquals(Arrays.asList("幸运星", "玫瑰"), namesOn(grid(0)));
        assertEquals(Arrays.asList("跑车", "火箭"), namesOn(grid(1)));
        assertEquals(Arrays.asList("皇冠"), namesOn(grid(2)));
        assertEquals(Arrays.asList("红包", "棒棒糖"), namesOn(grid(3)));

        // The indicator is one quarter of the screen width wide. For example, on a 480-pixel
        // screen it is 120 wide, tab_2 ends at 120 and the backpack at index 4 ends at 480.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width / 4, panel.getView().findViewById(R.id.iv_bottom_line).getLayoutParams().width);
        click(R.id.tab_2);
        assertEquals(width / 4, indicatorEnd(), 0.5f);
        click(R.id.tv_backpack);
        assertEquals(4, pager().getCurrentItem());
        assertEquals(width, indicatorEnd(), 0.5f);
        // On the backpack page the gift send bar is hidden.
        assertEquals(View.GONE, panel.getView().findViewById(R.id.llGiftBottom).getVisibility());
    }

    private static List<String> namesOn(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.strName)).getText().toString());
        }
        return names;
    }

    @Test
    public void aGiftIsSentWithItsCountAndTheComboButtonResendsItWhileItsCountdownRuns() throws Exception {
        open();
        tapGift(0, 1);
        tapGift(0, 1);
        // Two taps on the same gift (玫瑰, the second cell of tab 0) leave its count label at x10.
        assertEquals("x10", ((TextView) grid(0).getChildAt(1).findViewById(R.id.strNum)).getText().toString());
        click(R.id.btnSendGift);
        waitUntil(() -> room.sent != null);
        // The first send reports 10 of a running total of 10, and the server balance drops from
        // 5200 to 5190. The panel's coin text follows.
        assertEquals(Arrays.asList("玫瑰 10/10 to 晴天 true"), room.heard);
        assertEquals("5190", room.sent.getRemainCoins());
        assertEquals(5190, me().get("coin").getAsInt());
        assertEquals("5190", text(R.id.tvCoin));

        View combo = panel.getView().findViewById(R.id.doubleHit1);
        // After a send, the combo button appears. Its tap re-sends the same gift and count.
        assertEquals(View.VISIBLE, combo.getVisibility());
        combo.findViewById(R.id.ivClickSend).performClick();
        waitUntil(() -> room.heard.size() == 2);
        // The re-send raises the running total to 20 and the balance to 5180.
        assertEquals("玫瑰 10/20 to 晴天 true", room.heard.get(1));
        assertEquals(5180, me().get("coin").getAsInt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // 1.2 seconds into the countdown, the label reads "2 S".
        assertEquals("2 S", ((TextView) combo.findViewById(R.id.tvTime)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Once the countdown has run out, the combo button is hidden.
        assertEquals(View.GONE, combo.getVisibility());
    }

    @Test
    public void sendingPastTheBalanceIsRefusedAndTheRechargePageIsOffered() throws Exception {
        // The panel opens showing 100 coins. The server is then lowered to 50, so the panel still
        // lets the send go and the server refuses it.
        me().addProperty("coin", 100);
        open();
        tapGift(2, 0);
        me().addProperty("coin", 50);
        click(R.id.btnSendGift);
        waitUntil(() -> room.heard.size() == 1);
        assertEquals("送礼失败金币不足", room.heard.get(0));
        // The refused send leaves the server balance at 50, and the refusal reaches the room as
        // onSendGiftError's message.
        assertEquals(50, me().get("coin").getAsInt());

        tapGift(1, 0);
        // The gift on tab 1 is refused without a server call: no second line is recorded, and an
        // alert offers to recharge instead.
        click(R.id.btnSendGift);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
        // Accepting the alert opens WebActivity with a recharge model pointing at HOST_URL +
        // "/wxpay".
        assertEquals(true, ((WebTransportModel) recharge.getSerializableExtra("web_url_model")).isRecharge);
        assertEquals(EnvironmentConfig.HOST_URL + "/wxpay", ((WebTransportModel) recharge.getSerializableExtra("web_url_model")).url);
        assertEquals(1, room.heard.size());
    }

    @Test
    public void backpackItemsAreUsedFromTheBackpackPage() throws Exception {
        open();
        click(R.id.tv_backpack);
        BackpackFragment backpack = (BackpackFragment) panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BackpackFragment).findFirst().get();
        RecyclerView items = backpack.getView().findViewById(R.id.rvBackpack);
        // The backpack list fills asynchronously, so the test waits for all five items.
        waitUntil(() -> items.getChildCount() == 5);
        assertEquals(Arrays.asList("玫瑰", "x3", "送给主播一朵玫瑰"), texts(items.getChildAt(0)).subList(0, 3));

        items.getChildAt(0).performClick();
        backpack.getView().findViewById(R.id.btnUseProp).performClick();
        // Using an ordinary item goes to showGiftAnim with the gift's name and the sender's name,
        // not through the send path.
        waitUntil(() -> room.backpackGift != null);
        assertEquals("玫瑰", room.backpackGift.getName());
        assertEquals("小鱼", room.backpackGift.getUserName());
        // Using one 玫瑰 takes its count from x3 to x2 once the list reloads.
        waitUntil(() -> "x2".equals(texts(items.getChildAt(0)).get(1)));

        items.getChildAt(1).performClick();
        backpack.getView().findViewById(R.id.btnUseProp).performClick();
        // The second item is a danmu card: using it calls showDanmu with 2 and its name, and never
        // onSendGiftCompleted.
        assertEquals(Arrays.asList("danmu 2 弹幕卡"), room.heard);
        assertNull(room.sent);
    }
}
