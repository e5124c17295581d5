/*
 * Tests the fortifying furnace, a dialog opened from the lucky-pan dialog as a child fragment,
 * against ServerRule's coins and prop bag. Setup marks the client user as VIP level "1", shows the
 * lucky pan for "20001" and opens the furnace, waiting until its prop pager has an adapter. The
 * main looper is advanced by hand through idle. Helpers reach the prop pages, select a prop by
 * adapter position, read texts and read the server's balance. The tests cover paging of props,
 * selecting and clearing a prop, a paid fortify with failure, success and server refusal, the side
 * buttons, and teardown.
 */
package com.quararen.game.fortified;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.JsonObject;
import com.quararen.game.R;
import com.quararen.game.luckypan.LuckyPanGameDialog;
import com.quararen.game.luckypan.page.subpage.GameRecordDialog;
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog;
import com.talbevia.live.ServerRule;
import com.talbevia.live.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import web.WebActivity;

/** The furnace, opened from the lucky-pan dialog's furnace icon by a VIP user (10001, 9 kinds of props). */
@RunWith(RobolectricTestRunner.class)
public class FortifiedFurnaceDialogTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Kept so one test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LuckyPanGameDialog lucky;
    private FortifiedFurnaceDialogFragment furnace;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The VIP level is set on the client before the pan opens. A user without VIP or noble
        // rank gets a tip instead of the furnace (see LuckyPanGameDialogTest).
        UserInfoManager.INSTANCE.getUserInfo().getVip().setLevel("1");
        lucky = LuckyPanGameDialog.Companion.newInstance("20001");
        lucky.show(activity.getSupportFragmentManager(), "game");
        // Lets the pan's show transaction run so its view exists before the furnace icon is
        // clicked.
        idle(50);
        open();
    }

    private void open() throws Exception {
        lucky.getView().findViewById(R.id.ivMeltingFurnace).performClick();
        idle(50);
        // The furnace is looked up in the pan's child fragment manager because it is shown there,
        // not in the activity's manager.
        furnace = shown(lucky.getChildFragmentManager(), FortifiedFurnaceDialogFragment.class);
        waitUntil(() -> ((ViewPager) view(R.id.vpProp)).getAdapter() != null);
        // One more short idle after the adapter appears lets the prop pages lay out before tests
        // read view holders.
        idle(50);
    }

    private static void idle(long ms) {
        // Robolectric's paused main looper runs only the tasks due within the given time, which is
        // how delayed UI work is stepped through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T view(int id) {
        return furnace.getView().findViewById(id);
    }

    /**
     * Returns the first added fragment of the type, or null when none is added. The tests treat
     * null as "not shown".
     */
    private static <T> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private RecyclerView page(int index) {
        // instantiateItem returns the PropFragment for that page index; its root view is the prop
        // RecyclerView.
        return (RecyclerView) ((PropFragment) ((ViewPager) view(R.id.vpProp)).getAdapter().instantiateItem(view(R.id.vpProp), index)).getView();
    }

    private void choose(int page, int index) {
        // findViewHolderForAdapterPosition is null for a position not laid out, so the chosen item
        // must be on screen.
        page(page).findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int serverCoins() {
        // Reads the first server user's coin field, the same user the client is signed in as.
        return serverRule.server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("coin").getAsInt();
    }

    private void start() {
        // Advances 600 ms first, so any delay still pending from the previous step has run out
        // before the start button is clicked.
        idle(600);
        view(R.id.ivStartFortified).performClick();
    }

    @Test
    public void propsLoadIntoPagesOfEightWithADotFollowingThePage() {
        ViewPager pager = view(R.id.vpProp);
        ViewGroup dots = view(R.id.llIndication);
        // Nine props in pages of eight give two pages, the second holding one prop, with one dot
        // per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(8, page(0).getAdapter().getItemCount());
        assertEquals(1, page(1).getAdapter().getItemCount());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(1);
        // Moving the pager moves the selected dot; exactly one dot is selected at a time.
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());
    }

    @Test
    public void choosingShowsThePriceTappingItClearsAndStartWithoutAPropDoesNothing() {
        // The balance before any start, used later to prove nothing was charged.
        int coins = serverCoins();
        start();
        idle(50);
        // Starting with no prop selected opens no recharge tip and, as checked at the end, sends
        // nothing to the server.
        assertNull(shown(furnace.getChildFragmentManager(), CommonTipDialog.class));
        choose(0, 2);
        assertEquals("本次强化费用：300金币", text(R.id.tvPrice));
        // The selected prop is held in PropAdapter's companion object, shared across adapters and
        // pages, not in one adapter instance.
        assertEquals("铜锤", PropAdapter.Companion.getSelectedProp().getName());
        idle(50);
        assertTrue(page(0).findViewHolderForAdapterPosition(2).itemView.isSelected());
        // Tapping the selected-prop slot clears the selection: the price text resets and the item
        // loses its selected state.
        view(R.id.ivSelected).performClick();
        idle(50);
        assertEquals("未选择强化道具", text(R.id.tvPrice));
        assertNull(PropAdapter.Companion.getSelectedProp());
        assertFalse(page(0).findViewHolderForAdapterPosition(2).itemView.isSelected());
        start();
        idle(50);
        assertEquals(coins, serverCoins());
    }

    @Test
    public void startFortifiesOnTheServerOrOpensTheRechargeTip() throws Exception {
        // 凤羽 costs 10000 of the 5200 coins: the recharge tip.
        choose(1, 0);
        start();
        idle(50);
        CommonTipDialog tip = shown(furnace.getChildFragmentManager(), CommonTipDialog.class);
        assertEquals("金币余额不足，是否前往充值", ((TextView) tip.getView().findViewById(com.galmeto.base.R.id.tvTipContent)).getText().toString());
        tip.getView().findViewById(com.galmeto.base.R.id.btnTipPositive).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 铁锤 never succeeds: the price goes, the prop stays.
        choose(0, 1);
        start();
        waitUntil(() -> shown(furnace.getChildFragmentManager(), FortifiedResultDialog.class) != null);
        FortifiedResultDialog result = shown(furnace.getChildFragmentManager(), FortifiedResultDialog.class);
        assertEquals("强化失败", ((TextView) result.getView().findViewById(R.id.tvFortifiedTitle)).getText().toString());
        // A failed fortify still charges the price: 5200 minus 200 leaves 5000, on both the server
        // and the shown balance.
        assertEquals(5000, serverCoins());
        assertEquals("5000", text(R.id.tvMyCoins));
        result.getView().findViewById(R.id.tvFortifiedOk).performClick();
        idle(50);
        // After a failure the prop count drops to 3 and the same prop stays selected.
        assertEquals("3", PropAdapter.Companion.getSelectedProp().getNum());

        // The last 强化石 always succeeds: it is used and leaves the list, which fits one page.
        choose(0, 0);
        start();
        waitUntil(() -> shown(furnace.getChildFragmentManager(), FortifiedResultDialog.class) != null);
        result = shown(furnace.getChildFragmentManager(), FortifiedResultDialog.class);
        assertEquals("强化成功", ((TextView) result.getView().findViewById(R.id.tvFortifiedTitle)).getText().toString());
        result.getView().findViewById(R.id.tvFortifiedOk).performClick();
        idle(50);
        // With the 强化石 gone, eight props remain and fit one page, so the pager shrinks to one page
        // and one dot. 铁锤 moves to the front.
        assertEquals(1, ((ViewPager) view(R.id.vpProp)).getAdapter().getCount());
        assertEquals(8, page(0).getAdapter().getItemCount());
        assertEquals("铁锤", ((PropAdapter) page(0).getAdapter()).getData().get(0).getName());
        assertEquals(1, ((ViewGroup) view(R.id.llIndication)).getChildCount());
        // The used prop leaves the list, so the selection resets to none.
        assertEquals("未选择强化道具", text(R.id.tvPrice));
        JsonObject bag = serverRule.server.state().getAsJsonObject("fortifyBags").getAsJsonObject("10001");
        // The server's bag for user 10001 shows zero of prop "1" after the success.
        assertEquals(0, bag.get("1").getAsInt());

        // The server refuses past its balance whatever the client believes.
        UserInfoManager.INSTANCE.getUserInfo().setCoin("100000");
        choose(0, 7);
        start();
        waitUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4900, serverCoins());
        // After the refusal the start button is clickable again, so the user is not left locked
        // out.
        assertTrue(view(R.id.ivStartFortified).isClickable());
    }

    @Test
    public void recordInstructionRechargeBackAndPack() throws Exception {
        // The record and instruction dialogs open as children of the furnace, not of the pan.
        view(R.id.tvRecord).performClick();
        idle(50);
        assertNotNull(shown(furnace.getChildFragmentManager(), GameRecordDialog.class));
        view(R.id.ivMore).performClick();
        // The "more" button shows a popup; clicking its content view opens the instructions.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().performClick();
        idle(50);
        assertNotNull(shown(furnace.getChildFragmentManager(), PlayInstructionDialog.class));
        view(R.id.ivGoCharge).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(((WebTransportModel) intent.getSerializableExtra("web_url_model")).isRecharge);

        // The client balance changes while the furnace is open. The pan must show 777 after going
        // back, so it rereads the client value rather than the server's.
        UserInfoManager.INSTANCE.getUserInfo().setCoin("777");
        view(R.id.btnBack).performClick();
        idle(50);
        assertFalse(furnace.isAdded());
        assertTrue(lucky.isAdded());
        assertEquals("777", ((TextView) lucky.getView().findViewById(R.id.tvMyCoins)).getText().toString());

        open();
        // A one-element array, so the lambda can count calls on a value captured as effectively
        // final.
        int[] dismissed = {0};
        lucky.setOnDismissCallback(() -> {
            dismissed[0]++;
            return kotlin.Unit.INSTANCE;
        });
        view(R.id.tvPack).performClick();
        idle(50);
        assertFalse(furnace.isAdded());
        assertFalse(lucky.isAdded());
        // The pack button closes both the furnace and the pan, and the pan's dismiss callback runs
        // exactly once.
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void theActivityEndsWithTheFurnaceOpenOverThePan() {
        // Tears the activity down while the furnace is still open over the pan. The pan must end
        // up removed, with no leftover fragment.
        controller.pause().stop().destroy();
        idle(1000);
        assertFalse(lucky.isAdded());
    }
}
