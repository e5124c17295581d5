/*
 * Tests the "me" tab of MainActivity under Robolectric, with ServerRule supplying the signed-in
 * user's data. Setup clicks the tab, then waits until the fragment tagged "me" has a view showing
 * the server's "5200金币". Both tests read or click that one captured view. The first checks the
 * profile fields and that a changed server balance shows after leaving and re-entering the tab.
 * The second clicks every row and checks either an ARouter log entry for the row's path or the
 * next started activity.
 */
package com.galmeto.moudule.user;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.moudule.user.fansrank.MyFansRankActivity;
import com.galmeto.moudule.user.vip.VipNobleActivity;
import com.talbevia.live.R;
import com.talbevia.live.ServerRule;
import com.talbevia.live.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * A fresh ServerRule per test, so each test starts from the same server state and the balance
     * checks compare against known values.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private MainActivity activity;
    /**
     * Root view of the fragment tagged "me", captured once in setup and read by every later wait
     * and assertion.
     */
    private View me;

    @Before
    public void openMeTab() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The click alone does not give a view right away, so the next lines wait before reading
        // it.
        activity.findViewById(R.id.tvTabMe).performClick();
        // findFragmentByTag is repeated inside the condition because the fragment or its view may
        // not exist yet; reading it once would leave a stale null.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("me").getView() != null);
        me = activity.getSupportFragmentManager().findFragmentByTag("me").getView();
        // The balance text marks the end of the server load, so the assertions that follow never
        // see a half-filled screen.
        waitUntil(() -> texts(me).contains("5200金币"));
    }

    /**
     * Returns true when any log item under the tag "ARouter::" contains the path in square
     * brackets. For example, "/userCenter/setting" matches a message containing
     * "[/userCenter/setting]". It returns false on an empty log.
     */
    static boolean routeMissed(String path) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ARouter::")) {
            if (item.msg.contains("[" + path + "]")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheSignedInUserFromTheServerAndReloadsOnReturn() throws Exception {
        List<String> texts = texts(me);
        // The whole text list is the failure message, so a mismatch shows everything the view
        // actually rendered.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("小鱼", "1", "0", "星光家族", "已认证")));
        assertEquals(View.VISIBLE, me.findViewById(R.id.clTipBind).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.clRoomManager).getVisibility());
        assertTrue(!me.findViewById(R.id.clIdentity).isClickable());
        RecyclerView fans = me.findViewById(R.id.rcyFansRank);
        // The fan-rank strip must hold exactly the three fans that the server's data gives this
        // user.
        assertEquals(3, fans.getAdapter().getItemCount());
        // Showing "me" must hide the fragment tagged "home". This relies on that fragment already
        // having a view.
        assertEquals(View.GONE, activity.getSupportFragmentManager().findFragmentByTag("home").getView().getVisibility());

        // Only the server's first user changes, to 100 coins. The client shows the new value only
        // after it reloads.
        serverRule.server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("coin", 100);
        // Leaving the tab and coming back is what triggers the reload; the wait below fails if
        // returning to "me" does not refetch.
        activity.findViewById(R.id.tvTabHome).performClick();
        activity.findViewById(R.id.tvTabMe).performClick();
        waitUntil(() -> texts(me).contains("100金币"));

        // A pager may mark the tab visible before its view exists.
        new MeFragment().setUserVisibleHint(true);
    }

    @Test
    public void rowsOpenTheirPages() {
        // rows and paths are parallel by index. Adding a row means adding its route name at the
        // same position, or the assertions pair the wrong entries.
        int[] rows = {R.id.tvFansNumber, R.id.clMyWallet, R.id.clMyLevel, R.id.clAchievement,
                R.id.clSetting, R.id.clRoomManager, R.id.clFamily, R.id.clIdentity};
        String[] paths = {"FansFollow", "myWallet", "userLevel", "myAchievement",
                "setting", "roomManager", "MyFamily", "identityAuth"};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            // The path is the failure message, so a failing row is named by its route.
            assertTrue(paths[i], routeMissed("/userCenter/" + paths[i]));
        }

        // Fan rank, noble and the two web rows start activities directly instead of going through
        // a route. They are checked through the shadow's started intents, taken in click order.
        me.findViewById(R.id.clFansRank).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFansRankActivity.class.getName(), started.getComponent().getClassName());

        me.findViewById(R.id.clAristocratic).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipNobleActivity.class.getName(), started.getComponent().getClassName());

        me.findViewById(R.id.ivInvite).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // The invite link must carry uid=10001, the id of the signed-in test user.
        assertTrue(((WebTransportModel) started.getSerializableExtra("web_url_model")).url.endsWith("/newuser/share?uid=10001"));
        me.findViewById(R.id.clCustomer).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // contains rather than endsWith, so the customer-service link may carry more parameters
        // after the uid.
        assertTrue(((WebTransportModel) started.getSerializableExtra("web_url_model")).url.contains("/q101/contactus?uid=10001"));
    }
}
