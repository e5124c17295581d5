/*
 * Exercises the PK dialogs and the random-match avatar carousel against the rule's server, whose
 * JSON state holds users and PKs. anchor() builds a PKLiveAnchorBean from a seeded user, and pk()
 * fetches one PK record. imFor() polls the server's IM endpoint for custom messages whose data
 * carries cmd pk. Each dialog test either advances the looper through the countdown or clicks a
 * button, then waits for the server state and the IM queue to show the outcome.
 */
package com.galmeto.live.room.pk;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.live.R;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararen.json.JsonUtil;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The PK dialogs, signed in as anchor 10001, against the server's seeded PKs and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PKTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    @Test
    public void startDialogCountsDownThenWithdrawsOverIMAndOnTheServer() throws Exception {
        StartPKDialogFragment dialog = new StartPKDialogFragment();
        dialog.setAnchor(anchor("20002"));
        dialog.show(activity.getSupportFragmentManager());
        // After 1.5 s of looper time the cancel label reads 58 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Arrays.asList("星河", "ID:20002", "取消(58 s)"), texts(dialog.getView()));

        // Another 60 s runs the countdown out. The timeout is expected to set PK 7002 to status 3
        // on the server and put a cancel message in the IM queue for 20002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Both checks read from the server, so they are polled until the sends made by the dialog
        // arrive.
        waitUntil(() -> pk("7002").get("status").getAsInt() == 3 && !imFor("20002").isEmpty());
        assertTrue(imFor("20002").get(0).contains("\"type\":\"cancel\""));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void acceptingWithTheOptionTellsTheServerCallsBackAndSendsThePlayUrl() throws Exception {
        // pushUrl is static and is set before the dialog opens. The play URL sent to the
        // challenger must be this URL with livepush replaced by liveplay.
        RoomActivityPresenter.pushUrl = "rtmp://127.0.0.1/livepush/10001";
        List<String> accepted = new ArrayList<>();
        ReceivePKDialogFragment dialog = new ReceivePKDialogFragment();
        dialog.setPkInfo("7001", "晴天", null);
        dialog.setCallBack(() -> accepted.add("7001"));
        dialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(texts(dialog.getView()).contains("拒绝(58s)"));

        ImageView icon = dialog.getView().findViewById(R.id.ivAccept);
        // Tapping the option row switches the icon to the selected drawable. The server later
        // records the option as checked = 1.
        dialog.getView().findViewById(R.id.llAccept).performClick();
        assertEquals(R.drawable.pk_btn_choice_s, shadowOf(icon.getDrawable()).getCreatedFromResId());
        dialog.getView().findViewById(R.id.tvAcceptPK).performClick();

        // The callback and the IM message both come after the server call, so the test waits for
        // both.
        waitUntil(() -> !accepted.isEmpty() && !imFor("20001").isEmpty());
        assertEquals(1, pk("7001").get("status").getAsInt());
        assertEquals(1, pk("7001").get("checked").getAsInt());
        assertTrue(imFor("20001").get(0).contains("rtmp://127.0.0.1/liveplay/10001"));
    }

    @Test
    public void rejectingTellsTheServerAndSendsTheReject() throws Exception {
        ReceivePKDialogFragment dialog = new ReceivePKDialogFragment();
        dialog.setPkInfo("7001", "晴天", null);
        dialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // Rejecting is expected to set status 2 on the server and send 20001 the rejection text.
        dialog.getView().findViewById(R.id.tvRejectPK).performClick();
        waitUntil(() -> !imFor("20001").isEmpty());
        assertEquals(2, pk("7001").get("status").getAsInt());
        assertTrue(imFor("20001").get(0).contains("对方拒绝了您的PK请求"));
    }

    @Test
    public void dialogsOpenWhenTheirActivityEndsSendNothingAtTheirTimeout() throws Exception {
        // A separate host is built so it can be destroyed while both dialogs are still showing.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        StartPKDialogFragment start = new StartPKDialogFragment();
        start.setAnchor(anchor("20002"));
        start.show(host.get().getSupportFragmentManager());
        ReceivePKDialogFragment receive = new ReceivePKDialogFragment();
        receive.setPkInfo("7001", "晴天", null);
        receive.show(host.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // The host is destroyed while both dialogs are open, and their countdowns must send
        // nothing afterwards.
        host.pause().stop().destroy();
        // 61 s of looper time passes both 60-second timeouts. The real-time sleep gives any stray
        // send time to reach the server before the queues are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(500);
        assertTrue(imFor("20002").isEmpty() && imFor("20001").isEmpty());
        // Status 0 shows the server never received a cancel for 7002.
        assertEquals(0, pk("7002").get("status").getAsInt());
    }

    @Test
    public void carouselWithThreeAnchorsWrapsAndStopsOnTheMatchedOne() {
        RandomPKAvatarView view = new RandomPKAvatarView(activity);
        List<String> selected = new ArrayList<>();
        // The callback reads currentAnchor when it fires, so it records whichever anchor the
        // carousel stopped on.
        view.setSelectCallback(() -> selected.add(view.currentAnchor.getUid()));
        view.showAnchors(new ArrayList<>(Arrays.asList(anchor("20001"), anchor("20002"), anchor("20003"))));
        assertEquals(3, view.container.getChildCount());

        // cycleAvatars starts the spin. The anchor added during the spin becomes the match, and 10
        // s of looper time let the carousel wrap round and stop on it in the third slot.
        view.cycleAvatars();
        view.addAnchor(anchor("20004"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("20004"), selected);
        assertEquals("20004", ((PKLiveAnchorBean) view.container.getChildAt(2).getTag()).getUid());

        // With only two anchors, adding a third is expected to skip the spin. One child is left
        // and the callback fires without any looper time.
        RandomPKAvatarView small = new RandomPKAvatarView(activity);
        small.setSelectCallback(() -> selected.add("at once"));
        small.showAnchors(new ArrayList<>(Arrays.asList(anchor("20001"), anchor("20002"))));
        small.addAnchor(anchor("20003"));
        assertEquals(1, small.container.getChildCount());
        assertEquals("at once", selected.get(1));
    }

    private PKLiveAnchorBean anchor(String uid) {
        // state() is read fresh on each call, and findFirst().get() throws if the uid is not
        // seeded.
        JsonObject user = serverRule.server.state().getAsJsonArray("users").asList().stream()
                .map(JsonElement::getAsJsonObject).filter(u -> u.get("uid").getAsString().equals(uid)).findFirst().get();
        // Converts the seeded user JSON into the bean, so the bean carries whatever fields the
        // seed has.
        return JsonUtil.fromJson(user.toString(), PKLiveAnchorBean.class);
    }

    private JsonObject pk(String pkId) {
        return serverRule.server.state().getAsJsonArray("pks").asList().stream()
                .map(JsonElement::getAsJsonObject).filter(p -> p.get("pkId").getAsString().equals(pkId)).findFirst().get();
    }

    /** The custom PK messages that uid's IM poll hands it. */
    private List<String> imFor(String uid) throws Exception {
        List<String> found = new ArrayList<>();
        // after=0 makes every call read that uid's messages from the beginning.
        Request request = new Request.Builder().url(serverRule.server.url() + "/im/poll?uid=" + uid + "&after=0").build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            for (JsonElement message : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("data")) {
                // Only the first element's data string is checked, and messages whose data lacks
                // cmd pk are skipped.
                String data = message.getAsJsonObject().getAsJsonArray("elems").get(0).getAsJsonObject().get("data").getAsString();
                if (data.contains("\"cmd\":\"pk\"")) {
                    found.add(data);
                }
            }
        }
        return found;
    }
}
