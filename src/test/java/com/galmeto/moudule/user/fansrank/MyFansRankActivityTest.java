/*
 * Opens MyFansRankActivity for uid "10001" and checks the top-three header (rhtFansTop) and the
 * list below it as the ranking tabs switch. Each tab change reloads from the server, so every
 * check first waits for a name that belongs to the new tab. One test covers a tab with four fans,
 * where the fourth spills into rvFansRank. The other returns to a tab with only two fans and
 * checks that the third slot is left empty.
 */
package com.galmeto.moudule.user.fansrank;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talbevia.live.R;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyFansRankActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private MyFansRankActivity open() {
        // The activity reads the user to rank from the "uid" extra; without it there is no owner
        // to load fans for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFansRankActivity.class).putExtra("uid", "10001");
        return Robolectric.buildActivity(MyFansRankActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFansOfTheUidAndItsTabsReload() throws Exception {
        MyFansRankActivity activity = open();
        View header = activity.findViewById(R.id.rhtFansTop);
        // The first tab's data arrives asynchronously, so the header is waited on before the full
        // content check.
        waitUntil(() -> texts(header).contains("星河"));
        assertTrue(texts(header).containsAll(Arrays.asList("星河", "1200", "阿橙", "500", "消费值")));

        // rbAll switches to a ranking with more fans: 晴天 3000, 青柠 1700 and 星河 fill the header, and
        // 阿橙 500 drops to the list.
        activity.findViewById(R.id.rbAll).performClick();
        waitUntil(() -> texts(header).contains("晴天"));
        assertTrue(texts(header).containsAll(Arrays.asList("晴天", "3000", "青柠", "1700", "星河")));
        RecyclerView rest = activity.findViewById(R.id.rvFansRank);
        // Once the header is full, only the fourth fan is left for the list, so exactly one child
        // row is expected.
        waitUntil(() -> rest.getChildCount() == 1);
        // The list row's texts are its rank, name and value, in that order. Rank "4" follows the
        // three header places.
        assertEquals(Arrays.asList("4", "阿橙", "500"), texts(rest));

        activity.findViewById(R.id.ivTopOne).performClick();
        // get(0) assumes the click on the first place is the first thing logged under "ARouter::"
        // in this test.
        assertTrue(ShadowLog.getLogsForTag("ARouter::").get(0).msg.contains("[/userCenter/userHome]"));
    }

    @Test
    public void aTabWithFewerFansLeavesTheRestOfTheHeadEmpty() throws Exception {
        MyFansRankActivity activity = open();
        View header = activity.findViewById(R.id.rhtFansTop);
        activity.findViewById(R.id.rbAll).performClick();
        waitUntil(() -> texts(header).contains("晴天"));
        // Back on a tab with two fans: waiting for 晴天 to disappear proves the header was rebuilt,
        // not merely added to.
        activity.findViewById(R.id.rbDay).performClick();
        waitUntil(() -> !texts(header).contains("晴天"));
        assertTrue(texts(header).containsAll(Arrays.asList("星河", "1200", "阿橙", "500")));
        // The parent of flTopThreeWrap shows only the "消费值" label, so the unused third place
        // carries no leftover name or number.
        assertEquals(Arrays.asList("消费值"), texts((View) activity.findViewById(R.id.flTopThreeWrap).getParent()));
    }
}
