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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipNobleActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private VipNobleActivity activity;
    private ViewPager pager;

    @Before
    public void open() {
        serverRule.server.state().getAsJsonArray("profiles").get(0).getAsJsonObject().addProperty("noble", "1");
        Activity from = Robolectric.setupActivity(Activity.class);
        PRouter.openPostcard(from, ARouter.getInstance().build("/userCenter/VipNobleActivity")
                .withString("aUid", "20001").withString("pageVipLevel", "1"));
        activity = Robolectric.buildActivity(VipNobleActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        pager = activity.findViewById(R.id.vpVipNoble);
    }

    private View page(int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private WebTransportModel nextWebPage() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return (WebTransportModel) started.getSerializableExtra("web_url_model");
    }

    @Test
    public void opensOnTheNoblePageFromTheServerAndItsButtonsOpenThePayPages() throws Exception {
        assertEquals(1, pager.getCurrentItem());
        waitUntil(() -> texts(page(1)).contains("骑士"));
        assertTrue(texts(page(1)).containsAll(Arrays.asList("当前状态：已达成", "保级金额：0", "距下一级还差：0",
                "到期时间：2030年01月01日", "拥有特权(6)项", "立即续费")));
        VipNobleViewModel viewModel = ViewModelProviders.of(activity).get(VipNobleViewModel.class);
        waitUntil(() -> viewModel.getTopTreasureLiveData().getValue() != null);
        assertEquals("10001", viewModel.getTopTreasureLiveData().getValue().uid);

        page(1).findViewById(R.id.btRecharge).performClick();
        assertTrue(nextWebPage().url.endsWith("/wxpay"));
        RecyclerView privileges = page(1).findViewById(R.id.recPrivilege);
        privileges.getChildAt(6).findViewById(R.id.ivIcon).performClick();
        assertEquals("专属客服", nextWebPage().title);
    }

    @Test
    public void memberLinksOfTheVipTabOpenTheirOwnWebPageForTheAnchor() {
        WebView web = (WebView) ((LinearLayout) page(0).findViewById(R.id.layou)).getChildAt(0);
        String link = serverRule.server.url() + "/qymember?level=2";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        WebTransportModel model = nextWebPage();
        assertEquals(Arrays.asList("会员充值", "20001", link), Arrays.asList(model.title, model.auid, model.url));
    }
}
