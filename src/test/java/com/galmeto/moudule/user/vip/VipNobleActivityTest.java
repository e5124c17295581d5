/*
 * Launches VipNobleActivity through PRouter.openPostcard with aUid "20001" and an optional
 * pageVipLevel. It then inspects the outer pager vpVipNoble: page 0 is a tab holding a WebView,
 * and page 1 is the noble tab, which has an inner pager vpNoble with one page per level. The
 * helpers page and noblePage reach those pages' views through the pager adapters. nextWebPage
 * reads the WebTransportModel that the activity's last start carried. The tests cover the opening
 * tab and level, level switching, the pay and privilege buttons, and the member-link handling in
 * the web tab.
 */
package com.galmeto.moudule.user.vip;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.WebTransportModel;
import com.quararen.prouter.PRouter;
import com.talbevia.live.R;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipNobleActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private VipNobleActivity activity;
    private ViewPager pager;

    private void open(String pageVipLevel) {
        // A plain activity acts only as the launcher. Its recorded start intent, carrying the
        // postcard's extras, is then used to build the activity under test.
        Activity from = Robolectric.setupActivity(Activity.class);
        PRouter.openPostcard(from, ARouter.getInstance().build("/userCenter/VipNobleActivity")
                .withString("aUid", "20001").withString("pageVipLevel", pageVipLevel));
        // Building from the captured intent is what hands aUid and pageVipLevel to
        // VipNobleActivity.
        activity = Robolectric.buildActivity(VipNobleActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        pager = activity.findViewById(R.id.vpVipNoble);
    }

    private View page(int index) {
        // The test needs getItem to return the fragment already shown, since a newly made fragment
        // has no view yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The noble tab's shown level page, once the levels are loaded. */
    private View noblePage() throws Exception {
        ViewPager levels = page(1).findViewById(R.id.vpNoble);
        // The inner level pager gets its adapter only after the levels load, so the current item
        // is read only after that.
        waitUntil(() -> levels.getAdapter() != null);
        return ((FragmentPagerAdapter) levels.getAdapter()).getItem(levels.getCurrentItem()).getView();
    }

    private WebTransportModel nextWebPage() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Each call consumes the next started intent, so calls must match the clicks that started
        // activities, in order.
        return (WebTransportModel) started.getSerializableExtra("web_url_model");
    }

    @Test
    public void opensOnTheAskedNobleLevelSwitchesToTheUsersOwnAndItsButtonsOpenThePayPages() throws Exception {
        open("1");
        // pageVipLevel "1" opens on the noble tab at the first level page (骑士), which this user
        // has not reached.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("骑士", "当前状态：未达成"), texts(noblePage()).subList(0, 2));
        ArrayList<View> titles = new ArrayList<>();
        // Finds the 伯爵 tab by its visible text inside tabNoble and clicks the first match to move
        // the inner pager to that level.
        page(1).findViewById(R.id.tabNoble).findViewsWithText(titles, "伯爵", View.FIND_VIEWS_WITH_TEXT);
        titles.get(0).performClick();
        View page = noblePage();
        // The user's own level shows its reached status, keep amount, remaining gap, expiry and
        // privilege count, and offers renewal.
        assertTrue(texts(page).containsAll(Arrays.asList("伯爵", "当前状态：已达成", "保级金额：0", "距下一级还差：3500",
                "到期时间：2030年01月01日", "拥有特权(8)项", "立即续费")));
        // The view model is scoped to the activity, so this is the same instance the pages use.
        // Its top-treasure data loads separately and is waited on.
        VipNobleViewModel viewModel = ViewModelProviders.of(activity).get(VipNobleViewModel.class);
        waitUntil(() -> viewModel.getTopTreasureLiveData().getValue() != null);
        assertEquals("10001", viewModel.getTopTreasureLiveData().getValue().uid);

        page.findViewById(R.id.btRecharge).performClick();
        assertTrue(nextWebPage().url.endsWith("/wxpay"));
        RecyclerView privileges = page.findViewById(R.id.recPrivilege);
        // getChildAt counts laid-out children, so at least seven privilege rows must be on screen
        // for index 6 to exist.
        privileges.getChildAt(6).findViewById(R.id.ivIcon).performClick();
        assertEquals("专属客服", nextWebPage().title);
    }

    @Test
    public void theNobleTabOpensOnTheUsersOwnLevel() throws Exception {
        // With no pageVipLevel, the pager opens on tab 0, while the noble tab's inner pager still
        // starts on the user's own level, 伯爵.
        open(null);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("伯爵", texts(noblePage()).get(0));

        PrivilegeItemHelper helper = new PrivilegeItemHelper();
        // The helper is asked for level "8" first, so the count for level "1" is checked after it
        // has already served another level.
        helper.getPrivilegesForLevel("8", true);
        assertEquals(6, helper.getPrivilegesForLevel("1", true).stream().filter(PrivilegeAdapter.Privilege::isOpen).count());
    }

    @Test
    public void memberLinksOfTheVipTabOpenTheirOwnWebPageForTheAnchor() {
        open(null);
        // The WebView is the first child of the layou container on the VIP tab.
        WebView web = (WebView) ((LinearLayout) page(0).findViewById(R.id.layou)).getChildAt(0);
        String link = serverRule.server.url() + "/qymember?level=2";
        // shouldOverrideUrlLoading must return true for the server's /qymember link, meaning the
        // page does not load it in place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        WebTransportModel model = nextWebPage();
        // The started page carries the title 会员充值, the anchor's uid from aUid and the unchanged
        // link.
        assertEquals(Arrays.asList("会员充值", "20001", link), Arrays.asList(model.title, model.auid, model.url));
    }
}
