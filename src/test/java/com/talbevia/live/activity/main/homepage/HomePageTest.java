/*
 * Tests the home fragment inside MainActivity against the rule's LiveServer data. openHome builds
 * the activity, takes HomeFragment from the main content container along with its ViewPager, and
 * blocks until pages 1 and 3 each hold four rooms. The helpers reach page fragments through the
 * pager adapter and list hosts from adapter data. They also find a tab by its exact text and
 * detect ARouter's log for an unresolved route. Some tests change the server's state directly and
 * then check that the page follows.
 */
package com.talbevia.live.activity.main.homepage;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.google.gson.JsonObject;
import com.hw.ycshareelement.transition.ShareElementInfo;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import web.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * All three are set again in openHome for every test, because each test gets a new activity
     * and a new server.
     */
    private MainActivity activity;
    private HomeFragment home;
    private ViewPager pager;

    @Before
    public void openHome() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The cast assumes the fragment in flMainContent at start is the home page.
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flMainContent);
        pager = home.requireView().findViewById(R.id.vpHomePages);
        // Only pages 1 and 3 are waited for here; tests that need pages 0 or 2 wait for them
        // themselves.
        waitUntil(() -> rooms(1).getAdapter().getItemCount() == 4 && rooms(3).getAdapter().getItemCount() == 4);
    }

    /**
     * Uses the adapter's getItem, so the page helpers work only while the returned fragment has
     * its view created; index 1 is the page the home opens on.
     */
    private Fragment page(int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private RecyclerView rooms(int page) {
        // getView() is null until the page's view exists, and then this throws.
        return page(page).getView().findViewById(R.id.rvRooms);
    }

    /**
     * Reads the adapter's data rather than the views, so rooms not yet laid out are included;
     * every item must be a LiveModel.
     */
    private static List<String> hosts(RecyclerView rooms) {
        List<String> hosts = new ArrayList<>();
        for (Object room : ((BaseQuickAdapter<?, ?>) rooms.getAdapter()).getData()) {
            hosts.add(((LiveModel) room).getHost().getUsername());
        }
        return hosts;
    }

    private TextView tab(String title) {
        return find(home.requireView().findViewById(R.id.miHomeTabs), title);
    }

    private static TextView find(View view, String text) {
        // contentEquals compares characters only, so styled or spanned tab text still matches; the
        // first match in depth-first order wins, and null means no such tab.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks for the path in square brackets in the log entries under the ARouter:: tag. A tap
     * whose route did not resolve is then seen here rather than as a started activity.
     */
    private static boolean routeMissed(String path) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ARouter::")) {
            if (item.msg.contains("[" + path + "]")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensOnHotAndTheTabStripFollowsThePager() {
        assertEquals(1, pager.getCurrentItem());
        // Opaque ARGB colours that the tab strip must give the selected tab and the other tabs.
        int selected = 0xFFFF4444;
        int normal = 0xFF9B9B9B;
        assertEquals(selected, tab("热门").getCurrentTextColor());
        assertEquals(normal, tab("关注").getCurrentTextColor());

        tab("最新").performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(selected, tab("最新").getCurrentTextColor());
        assertEquals(normal, tab("热门").getCurrentTextColor());

        // The pager is moved directly, not through a tab, to show that the strip recolours on page
        // changes as well as on clicks.
        pager.setCurrentItem(2, false);
        assertEquals(selected, tab("交友").getCurrentTextColor());
        assertEquals(normal, tab("最新").getCurrentTextColor());
    }

    @Test
    public void eachPageShowsItsRoomsFromTheServer() throws Exception {
        List<String> hot = texts(rooms(1));
        assertTrue(hot.toString(), hot.containsAll(Arrays.asList("晴天", "星河", "青柠", "阿橙")));
        assertTrue(hot.toString(), !hot.contains("夜猫"));
        ViewPager banner = page(1).getView().findViewById(R.id.bvBanner);
        assertEquals(2, banner.getAdapter().getCount());

        // Page 0 lists rooms only from followed hosts, and here exactly one is laid out.
        waitUntil(() -> rooms(0).getChildCount() == 1);
        assertEquals(Arrays.asList("星河"), hosts(rooms(0)));
        RecyclerView recommend = page(0).getView().findViewById(R.id.rvRecommend);
        waitUntil(() -> recommend.getAdapter().getItemCount() == 4);
        assertTrue(texts(recommend).contains("北京 / 3200人观看"));

        pager.setCurrentItem(3, false);
        waitUntil(() -> rooms(3).getChildCount() == 4);
        // The exact order is asserted because this page lists rooms in the order the server
        // returns them.
        assertEquals(Arrays.asList("阿橙", "星河", "青柠", "晴天"), texts(rooms(3)));

        waitUntil(() -> rooms(2).getAdapter().getItemCount() == 2);
        assertTrue(texts(rooms(2)).containsAll(Arrays.asList("星河", "阿橙")));
    }

    @Test
    public void aRecommendedFollowIsStoredOnTheServerAndMovesTheHost() throws Exception {
        pager.setCurrentItem(0, false);
        RecyclerView recommend = page(0).getView().findViewById(R.id.rvRecommend);
        waitUntil(() -> recommend.getAdapter().getItemCount() == 4 && recommend.getChildCount() > 0);
        // Taps the follow button of the first recommended host.
        recommend.getChildAt(0).findViewById(R.id.tvFollow).performClick();

        // Both changes must happen: page 0 gains a room and the recommendations lose one.
        waitUntil(() -> rooms(0).getAdapter().getItemCount() == 2 && recommend.getAdapter().getItemCount() == 3);
        // Reads the second entry of the server's follows array, where the follow just made is
        // expected.
        JsonObject follow = serverRule.server.state().getAsJsonArray("follows").get(1).getAsJsonObject();
        assertEquals("20001", follow.get("touid").getAsString());
        // The newly followed host's room is listed ahead of the one already followed.
        assertEquals(Arrays.asList("晴天", "星河"), hosts(rooms(0)));
    }

    @Test
    public void tapsRequestTheirRoutes() {
        // Robolectric records the started Intent instead of opening the room, so
        // getNextStartedActivity can check where the tap leads.
        rooms(1).getChildAt(0).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewerLiveRoomActivity.class.getName(), room.getComponent().getClassName());

        ViewPager banner = page(1).getView().findViewById(R.id.bvBanner);
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebTransportModel model = (WebTransportModel) web.getSerializableExtra("web_url_model");
        // The banner link is built from the server URL, so it points at this test's server.
        assertEquals(serverRule.server.url() + "/webview/newuser", model.url);
        assertEquals("新人礼包", model.title);

        // Search and messages have no resolvable route here, so the only trace of each tap is
        // ARouter's log line.
        home.requireView().findViewById(R.id.ivSearch).performClick();
        assertTrue(routeMissed("/search/search"));
        home.requireView().findViewById(R.id.ivMsg).performClick();
        assertTrue(routeMissed("/message/conversation"));
    }

    @Test
    public void shareElementAndRefreshReachTheCurrentPage() throws Exception {
        RecyclerView hot = rooms(1);
        // Shrinking the list to 100 px leaves the fourth room off screen, so a scroll to it can be
        // observed.
        hot.getLayoutParams().height = 100;
        hot.requestLayout();
        LiveModel last = (LiveModel) ((BaseQuickAdapter<?, ?>) hot.getAdapter()).getData().get(3);
        // Sharing the element for the last room makes the home scroll the current list until that
        // room is visible.
        home.dispatchShareElement(new ShareElementInfo<>(hot, last));
        waitUntil(() -> ((LinearLayoutManager) hot.getLayoutManager()).findLastVisibleItemPosition() == 3);

        // Marks the fifth stored room live in the server's state, so the refresh must return five
        // rooms instead of four.
        serverRule.server.state().getAsJsonArray("rooms").get(4).getAsJsonObject().addProperty("live", true);
        home.refreshCurrentPage();
        waitUntil(() -> hot.getAdapter().getItemCount() == 5);
    }
}
