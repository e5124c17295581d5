/*
 * Tests the lucky-pan game dialog shown over MainActivity, with ServerRule as the server for
 * coins, draw results, records, prize tables and profiles. GameManager and GameImManager are
 * singletons that outlive a test, so setup clears their controller map and broadcast messages
 * before each run. The main looper is advanced by hand through idle, so spins, guide timers and
 * broadcast scrolling run only when a test steps time. The tests cover the pager and radio sync,
 * one and ten paid draws, recharge and server refusal, drag-to-spin, speed and music toggles, side
 * dialogs, dismissal and controller release, non-VIP furnace routing, and the broadcast strip.
 */
package com.quararen.game.luckypan;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.LuckyPanResult;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeService;
import com.galmeto.base.service.recharge.RechargeType;
import com.google.gson.JsonObject;
import com.quararen.game.GameImManager;
import com.quararen.game.GameManager;
import com.quararen.game.R;
import com.quararen.game.luckypan.page.AbsLuckyPageFragment;
import com.quararen.game.luckypan.page.subpage.GameRecordDialog;
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog;
import com.quararen.game.luckypan.result.LuckyResultDialog;
import com.quararen.game.luckypan.view.GameController;
import com.talbevia.live.ServerRule;
import com.galmeto.moudule.user.vip.VipNobleActivity;
import com.talbevia.live.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import signin.SignIn;
import web.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class LuckyPanGameDialogTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private MainActivity activity;
    private LuckyPanGameDialog dialog;

    @Before
    public void setUp() {
        // Controllers are kept per pan id in this map. Without clearing it, a previous test's
        // running or stopped controller would be reused.
        GameManager.INSTANCE.getManagerMap().clear();
        // Broadcast messages persist in the singleton, so strip counts would include messages from
        // earlier tests.
        GameImManager.INSTANCE.getMessages().clear();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private void open() {
        dialog = LuckyPanGameDialog.Companion.newInstance("20001");
        dialog.show(activity.getSupportFragmentManager(), "game");
        idle(50);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T view(int id) {
        return dialog.getView().findViewById(id);
    }

    private Fragment page(int index) {
        // Page fragments are taken by position from the dialog's child fragment manager. This
        // assumes index 0 is the lucky pan's page and that no other child fragment sits before it.
        return dialog.getChildFragmentManager().getFragments().get(index);
    }

    /**
     * Unlike the furnace test's version, this one does not check isAdded; it returns the first
     * fragment of the type still listed.
     */
    private static <T> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private void coinsOnBoth(int coins) {
        // Sets the same balance on the client and the server, so both the client-side price check
        // and the server charge agree.
        UserInfoManager.INSTANCE.getUserInfo().setCoin(String.valueOf(coins));
        serverRule.server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("coin", coins);
    }

    private int serverCoins() {
        return serverRule.server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("coin").getAsInt();
    }

    private void start(int page) {
        page(page).getView().findViewById(R.id.ivStart).performClick();
    }

    @Test
    public void opensWithThreePansPagerAndRadiosInStepAndGuideOnce() {
        open();
        ViewPager pager = view(R.id.vpLuckyPan);
        RadioGroup pans = view(R.id.rgPanModel);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.id.rbLucky, pans.getCheckedRadioButtonId());
        // Checking a radio moves the pager (rbGold is page 2), and moving the pager checks the
        // matching radio (page 1 is rbSliver).
        pans.check(R.id.rbGold);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.rbSliver, pans.getCheckedRadioButtonId());

        View guide = view(R.id.wenpGuide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide hides on its own within 3000 ms of looper time.
        idle(3000);
        assertEquals(View.GONE, guide.getVisibility());

        dialog.dismiss();
        idle(50);
        open();
        // Reopening the dialog does not show the guide again.
        assertEquals(View.GONE, view(R.id.wenpGuide).getVisibility());
    }

    @Test
    public void aDrawIsBoughtSpinsToTheServerResultAndShowsIt() throws Exception {
        List<GiftAnimationModel> gifts = new ArrayList<>();
        dialog = LuckyPanGameDialog.Companion.newInstance("20001");
        // The callback must be set before show so the gift from the first draw is delivered to the
        // list.
        dialog.setGiftAnimationCallback(gift -> {
            gifts.add(gift);
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "game");
        idle(50);
        int coins = serverCoins();
        assertEquals(String.valueOf(coins), ((TextView) view(R.id.tvMyCoins)).getText().toString());

        start(0);
        // One draw costs 1000 coins. The shown balance updates from the server's answer, so the
        // test waits on the label rather than reading it at once.
        waitUntil(() -> String.valueOf(coins - 1000).contentEquals(((TextView) view(R.id.tvMyCoins)).getText()));
        assertEquals(coins - 1000, serverCoins());
        assertEquals("幸运之星", gifts.get(0).getName());
        assertEquals(1, gifts.get(0).getGiftAmount());
        // Controller "1" is the one behind page 0, the lucky pan.
        GameController controller = GameManager.INSTANCE.getController("1");
        idle(3000);
        assertFalse(controller.isRunning());
        // A single draw leaves lastResult null; in this test it is set only by the ten-draw round
        // below.
        assertEquals(null, controller.getLastResult());
        JsonObject draw = serverRule.server.state().getAsJsonArray("turnplateRecords").get(0).getAsJsonObject();
        // The pan stops with the won sector at zero degrees. For example, with a 45-degree sector
        // and order 3, the angle must be 225, since 225 + 135 = 360 and 360 % 360 = 0.
        assertEquals(0f, (controller.getAngle() + controller.getCurrentOrder() * controller.getSectorAngle()) % 360, 0.01f);
        String toast = ShadowToast.getTextOfLatestToast();
        // The expected toast follows the server's recorded msg: the no-prize text when it is 未中奖,
        // otherwise one starting with 恭喜获得.
        assertTrue(toast, "未中奖".equals(draw.get("msg").getAsString()) ? toast.equals("很遗憾，本次未获得奖励") : toast.startsWith("恭喜获得"));

        // Ten draws with several prizes end in the result dialog.
        coinsOnBoth(100000);
        ((RadioGroup) page(0).getView().findViewById(R.id.vgLuckDraw)).check(R.id.rb10);
        start(0);
        // Ten draws at 1000 each take 100000 down to 90000; the round's result must list all ten
        // draws.
        waitUntil(() -> serverCoins() == 90000 && controller.getLastResult() != null && controller.getLastResult().getList().size() == 10);
        int prizes = controller.getLastResult().getTotal().size();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(controller.getLastResult(), 0);
        parcel.setDataPosition(0);
        // Writing the result to a Parcel and reading it back must keep the remaining balance of
        // 90000.
        assertEquals(90000, ((LuckyPanResult) parcel.readParcelable(LuckyPanResult.class.getClassLoader())).getInfo().getRemain(), 0);
        idle(30000);
        // 31 seconds of looper time lets all ten spins and the pause before the result dialog
        // finish.
        idle(1000);
        LuckyResultDialog result = shown(page(0).getChildFragmentManager(), LuckyResultDialog.class);
        // The result dialog is checked only when more than one distinct prize was won, with one
        // row per prize in llPrizes.
        if (prizes > 1) {
            assertNotNull(result);
            assertEquals(prizes, ((android.view.ViewGroup) result.getView().findViewById(R.id.llPrizes)).getChildCount());
        }
    }

    @Test
    public void tooFewCoinsOpenTheRechargeTipAndTheServerRefusesPastTheBalance() throws Exception {
        int coins = serverCoins();
        open();
        ((RadioGroup) page(0).getView().findViewById(R.id.vgLuckDraw)).check(R.id.rb10);
        // Ten draws cost 10000, more than the default 5200 balance, so the client shows the
        // recharge tip without calling the server.
        start(0);
        idle(50);
        CommonTipDialog tip = shown(page(0).getChildFragmentManager(), CommonTipDialog.class);
        assertEquals("金币余额不足，是否前往充值", ((TextView) tip.getView().findViewById(com.galmeto.base.R.id.tvTipContent)).getText().toString());
        tip.getView().findViewById(com.galmeto.base.R.id.btnTipPositive).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebTransportModel model = (WebTransportModel) intent.getSerializableExtra("web_url_model");
        assertTrue(model.isRecharge);
        assertEquals(RechargeType.Game, model.rechargeType);
        // Confirming the tip also records the Game recharge type in RechargeService, not only in
        // the intent.
        assertEquals(RechargeType.Game.getType(), RechargeService.INSTANCE.getRechargeType());

        // Only the client balance is raised. The server still holds the original coins and refuses
        // the draw, so nothing is charged and the controller never starts.
        UserInfoManager.INSTANCE.getUserInfo().setCoin("100000");
        start(0);
        waitUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(coins, serverCoins());
        assertFalse(GameManager.INSTANCE.getController("1").isRunning());
    }

    @Test
    public void draggingThePanPast30DegreesStartsARound() throws Exception {
        int coins = serverCoins();
        open();
        View pan = page(0).getView().findViewById(R.id.vLuckyPanView);
        // The touch point is 100 px right of the pan's centre, so every step below works as an
        // angle around that centre.
        float x = pan.getWidth() / 2f + 100;
        float y = pan.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A short backward step over the top, across the vertical line through the centre, turns nothing.
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 90, y - 100, 0));
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x - 110, y - 100, 0));
        assertEquals(0f, ((AbsLuckyPageFragment) page(0)).getCurrentAngle(), 0f);
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x - 110, y - 100, 0));
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving from (centre + 100, centre) down to 60 px below gives atan(60 / 100), about 31
        // degrees, which passes 30 and starts a paid round. The first 30 px step gives about 17
        // degrees.
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + 30, 0));
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + 60, 0));
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + 60, 0));
        // The drag-started round charges the same 1000 coins as the start button.
        waitUntil(() -> serverCoins() == coins - 1000);
    }

    @Test
    public void speedAsksOnceAndMusicToggles() {
        open();
        TextView speed = view(R.id.tvSpeed);
        assertEquals("加速", speed.getText().toString());
        view(R.id.btnSpeed).performClick();
        idle(50);
        CommonTipDialog tip = shown(dialog.getChildFragmentManager(), CommonTipDialog.class);
        assertEquals("尊贵的用户，是否为您进行加速", ((TextView) tip.getView().findViewById(com.galmeto.base.R.id.tvTipContent)).getText().toString());
        // Accepting the tip turns acceleration on and changes the label to 加速中.
        tip.getView().findViewById(com.galmeto.base.R.id.btnTipPositive).performClick();
        idle(50);
        assertEquals("加速中", speed.getText().toString());
        assertTrue(GameManager.INSTANCE.isUseAccelerate());
        view(R.id.btnSpeed).performClick();
        assertFalse(GameManager.INSTANCE.isUseAccelerate());
        // After one acceptance, turning speed back on asks nothing: the label returns to 加速中 and
        // no tip is shown.
        view(R.id.btnSpeed).performClick();
        idle(50);
        assertEquals("加速中", speed.getText().toString());
        assertEquals(null, shown(dialog.getChildFragmentManager(), CommonTipDialog.class));

        assertEquals("声音关", ((TextView) view(R.id.tvMusic)).getText().toString());
        // The music button switches the label between 声音关 and 声音开, and clears GameManager's
        // background-music flag.
        view(R.id.btnMusic).performClick();
        assertEquals("声音开", ((TextView) view(R.id.tvMusic)).getText().toString());
        assertFalse(GameManager.INSTANCE.isNeedBgMusic());
    }

    @Test
    public void recordInstructionAndMallOpen() throws Exception {
        int coins = serverCoins();
        open();
        start(0);
        waitUntil(() -> serverCoins() == coins - 1000);
        view(R.id.tvRecord).performClick();
        idle(50);
        GameRecordDialog record = shown(dialog.getChildFragmentManager(), GameRecordDialog.class);
        RecyclerView records = record.getView().findViewById(R.id.rvRecords);
        // The new draw's record arrives asynchronously; the extra idle lets the row lay out before
        // its title is read.
        waitUntil(() -> records.getAdapter().getItemCount() == 1);
        idle(50);
        String title = ((TextView) records.getChildAt(0).findViewById(R.id.tvRecordTitle)).getText().toString();
        // endsWith, because the record title starts with text before the pan name, count and
        // price.
        assertTrue(title, title.endsWith("幸运转盘 1次 1000金币"));

        view(R.id.tvMore).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().performClick();
        idle(50);
        assertNotNull(shown(dialog.getChildFragmentManager(), PlayInstructionDialog.class));

        view(R.id.ivMall).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(((WebTransportModel) intent.getSerializableExtra("web_url_model")).url.endsWith("/mall/index"));
    }

    @Test
    public void backdropAndBackDismissAndReleaseTheControllers() throws Exception {
        open();
        List<String> stops = new ArrayList<>();
        GameController silver = GameManager.INSTANCE.getController("2");
        // Only onStop is recorded. Dismissing the dialog must stop controller "2" too, even though
        // it was never spun.
        silver.setStatusListener(new GameController.GameStatusListerner() {
            public void onRoundEnd(com.galmeto.base.bean.LuckyPanResult result, boolean isWin) {}
            public void onSpinReady() {}
            public void onStop() {
                stops.add("2");
            }
            public void onSpinEnd(com.galmeto.base.bean.LuckyPanResult result, int index) {}
            public void onSpinStart() {}
        });
        // Tapping the backdrop view vTemp dismisses the dialog.
        view(R.id.vTemp).performClick();
        idle(50);
        assertFalse(dialog.isAdded());
        assertEquals(1, stops.size());

        open();
        // The back key sent to the dialog window dismisses it as well.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(50);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void closingThePanDuringItsGuideOrAWinAnimationThrowsNothingLater() throws Exception {
        open();
        // Back is pressed 300 ms in, while the guide is still showing. The 3000 ms that follow let
        // its pending hide run against a closed dialog.
        idle(300);
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(3000);

        int coins = serverCoins();
        open();
        start(0);
        waitUntil(() -> String.valueOf(coins - 1000).contentEquals(((TextView) view(R.id.tvMyCoins)).getText()));
        // Back is pressed during the win animation; 10 seconds of looper time let any leftover
        // animation callbacks run. The test passes only if nothing throws.
        idle(200);
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(10000);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void furnaceTipForNonVipRoutesToTheVipPage() throws Exception {
        // Removing "noble" from the server profile and signing in again makes the client user
        // neither VIP nor noble.
        serverRule.server.state().getAsJsonArray("profiles").get(0).getAsJsonObject().remove("noble");
        SignIn.signIn("10001", "123456");
        open();
        view(R.id.ivMeltingFurnace).performClick();
        idle(50);
        CommonTipDialog tip = shown(dialog.getChildFragmentManager(), CommonTipDialog.class);
        assertEquals("成为会员或贵族能使用强化炉", ((TextView) tip.getView().findViewById(com.galmeto.base.R.id.tvTipContent)).getText().toString());
        tip.getView().findViewById(com.galmeto.base.R.id.btnTipPositive).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipNobleActivity.class.getName(), vip.getComponent().getClassName());
        // The tip's confirm button opens VipNobleActivity with type 12 in its extras.
        assertEquals(12, vip.getIntExtra("type", 0));
    }

    @Test
    public void imBroadcastsScrollInTheStrip() {
        // A broadcast sent before the dialog opens is already in the strip when it appears.
        GameImManager.INSTANCE.onGameBroadcast("晴天在幸运转盘获得城堡");
        open();
        RecyclerView strip = view(R.id.recyBroadcast);
        assertEquals(1, strip.getAdapter().getItemCount());
        GameImManager.INSTANCE.onGameBroadcast("星河在黄金转盘获得星河");
        assertEquals(2, strip.getAdapter().getItemCount());
        // One broadcast interval of looper time adds a third strip item, even though only two
        // broadcasts were sent.
        idle(GameImManager.INSTANCE.getInterval());
        assertEquals(3, strip.getAdapter().getItemCount());
        dialog.dismiss();
        idle(50);
        // Dismissing the dialog removes it from GameImManager's listeners, so later broadcasts do
        // not reach a closed dialog.
        assertFalse(GameImManager.INSTANCE.getListeners().contains(dialog));
    }

    @Test
    public void aWinIsBroadcastOverTheImBigGroupToTheStrip() throws Exception {
        JsonObject pan = serverRule.server.state().getAsJsonObject("turnplates").getAsJsonObject("1");
        com.google.gson.JsonArray prizes = new com.google.gson.JsonArray();
        prizes.add(pan.getAsJsonArray("prizes").get(7));
        // Pan "1" is reduced to its eighth prize alone, so every draw wins it and the broadcast
        // text is known in advance.
        pan.add("prizes", prizes);
        open();
        start(0);
        RecyclerView strip = view(R.id.recyBroadcast);
        waitUntil(() -> strip.getAdapter().getItemCount() == 1);
        // The win comes back over the IM group as a broadcast naming the user, the pan, the prize
        // and the count.
        assertEquals("小鱼在幸运转盘获得城堡×1", GameImManager.INSTANCE.getMessages().get(0));
    }
}
