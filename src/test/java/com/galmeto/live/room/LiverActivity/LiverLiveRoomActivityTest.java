/*
 * Opens the host's LiverLiveRoomActivity with a granted fine-location permission and a last-known
 * GPS fix, then drives its prepare panel. Pusher state is read by reflection from fields on the
 * presenter's mainPusher. Room rows and IM messages are read from ServerRule's server, through its
 * state and through plain HTTP GETs with OkHttp. The tests cover the mirror, camera and beauty
 * toggles, the six-digit private-live password, and the start of a live together with its guild
 * broadcast and a PK accept.
 */
package com.galmeto.live.room.LiverActivity;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.pk.ReceivePKDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talbevia.live.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The host's room opened by its Intent: the prepare panel over the camera preview, with the server. */
@RunWith(RobolectricTestRunner.class)
public class LiverLiveRoomActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ActivityController<LiverLiveRoomActivity> controller;
    private LiverLiveRoomActivity activity;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and a last-known fix must both be in place before setup, because the location
        // is read while the activity opens. It becomes the room's lat of 22.5 on the server.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5);
        location.setLongitude(114.1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // setup takes the activity through create, start and resume, so every test begins on a
        // visible prepare panel.
        controller = Robolectric.buildActivity(LiverLiveRoomActivity.class, new Intent(app, LiverLiveRoomActivity.class)).setup();
        activity = controller.get();
    }

    @Test
    public void panelTogglesMirrorWithItsToastSwitchesCameraShowsBeautyAndGoesBack() throws Exception {
        click(R.id.ivMirror);
        assertEquals(activity.getString(R.string.tips_audience_sync), ShadowToast.getTextOfLatestToast());
        // Mirroring starts on: the first tap turns it off with the "sync" toast, and the second
        // turns it back on with the "contrary" toast.
        assertEquals(false, field(pusher(), "mirror"));
        click(R.id.ivMirror);
        assertEquals(activity.getString(R.string.tips_audience_contrary), ShadowToast.getTextOfLatestToast());
        assertEquals(true, field(pusher(), "mirror"));
        click(R.id.ivCamera);
        assertEquals(false, field(pusher(), "frontCamera"));
        // A tap on the root hides the beauty panel, and it stays hidden when the panel is not
        // shown.
        click(R.id.clRoot);
        assertEquals(View.GONE, activity.findViewById(R.id.beautyPanel).getVisibility());
        click(R.id.ivUseBeauty);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.beautyPanel).getVisibility());
        click(R.id.clRoot);
        assertEquals(View.GONE, activity.findViewById(R.id.beautyPanel).getVisibility());
        click(R.id.ivBack);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Once destroyed, the activity leaves no location update listener registered.
        assertTrue(shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void passwordFillsSixBoxesOkOnlyAtSixCloseClearsAndAPrivateLiveIsNotBroadcast() throws Exception {
        click(R.id.llPwdContro);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPwd).getVisibility());
        EditText input = activity.findViewById(R.id.etInputPwd);
        input.setText("12345");
        // Each typed digit fills its own box, so five digits leave tvPwd6 empty and OK disabled.
        // OK is enabled only at six digits.
        assertEquals("5", text(R.id.tvPwd5));
        assertEquals("", text(R.id.tvPwd6));
        assertFalse(activity.findViewById(R.id.tvPwdOk).isEnabled());
        input.setText("123456");
        assertEquals("6", text(R.id.tvPwd6));
        click(R.id.tvPwdOk);
        assertEquals("私密直播已开启", text(R.id.tvPwdTip));
        assertEquals(View.GONE, activity.findViewById(R.id.llPwd).getVisibility());
        click(R.id.tvPwdClose);
        // Close restores the plain tip, empties every box and disables OK again.
        assertEquals("私密直播", text(R.id.tvPwdTip));
        assertEquals("", text(R.id.tvPwd1));
        assertFalse(activity.findViewById(R.id.tvPwdOk).isEnabled());

        input.setText("654321");
        click(R.id.tvPwdOk);
        click(R.id.btn_startLive);
        waitUntil(() -> activity.liveModel != null);
        assertTrue(activity.liveModel.isSecret());
        // The confirmed password is stored on the server's room row for host 10001.
        assertEquals("654321", room().get("password").getAsString());
        // A private live sends no guild broadcast, so the poll from message 0 returns no data.
        assertEquals("[]", get("/im/poll?uid=20001&after=0").get("data").toString());
    }

    @Test
    public void startLivePushesBroadcastsToTheGuildUpdatesTheMountAndFinishesThePanel() throws Exception {
        click(R.id.btn_startLive);
        waitUntil(() -> activity.liveModel != null);
        // isPushing is called by reflection because the pusher is only reachable as an Object.
        assertTrue((Boolean) pusher().getClass().getMethod("isPushing").invoke(pusher()));
        // The stream URL ends in the host's id, 10001, and the chat room id is that same id.
        assertTrue(activity.liveModel.getSteamurl().get(0).endsWith("/liveplay/10001.flv"));
        assertEquals("10001", activity.liveModel.getChatRoomId());
        assertFalse(activity.liveModel.getShow());
        assertEquals(22.5, room().get("lat").getAsDouble(), 0);
        // A public live is announced to group guild_1 with a message carrying liveOpen.
        waitUntil(() -> get("/im/poll?uid=20001&after=0").getAsJsonArray("data").size() > 0);
        JsonElement broadcast = get("/im/poll?uid=20001&after=0").getAsJsonArray("data").get(0);
        assertEquals("guild_1", broadcast.getAsJsonObject().get("group").getAsString());
        assertTrue(broadcast.toString().contains("liveOpen"));
        // Starting the live refreshes the user info held in UserInfoManager, including the VIP
        // image and the adorable value.
        assertTrue(UserInfoManager.INSTANCE.getUserInfo().getVip().getOnimg().endsWith("/img/banner2.png"));
        assertEquals("520", UserInfoManager.INSTANCE.getUserInfo().getAdorable());
        LivePrepareFragment panel = (LivePrepareFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flPrepare);
        assertTrue(panel.isHidden());
        // After the start, the prepare panel is hidden and its start LiveData is reset to null, so
        // observing it again would not start a second live.
        assertEquals(null, ((LivePrepareViewModel) field(panel, "viewModel")).getStartLiveData().getValue());

        ReceivePKDialogFragment pk = new ReceivePKDialogFragment();
        pk.setPkInfo("7001", "晴天", null);
        pk.show(activity.getSupportFragmentManager());
        waitUntil(() -> pk.getView() != null);
        pk.getView().findViewById(R.id.tvAcceptPK).performClick();
        String playUrl = serverRule.server.url() + "/liveplay/10001";
        // Accepting the PK posts an IM message carrying the host's play URL. That URL is then
        // fetched directly and must answer 200.
        waitUntil(() -> get("/im/poll?uid=20001&after=0").toString().contains(playUrl));
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(playUrl).build()).execute().code());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Object pusher() throws Exception {
        return field(activity.presenter, "mainPusher");
    }

    /**
     * Walks up from the runtime class, so private fields of superclasses are found too. If no
     * class declares the name, type becomes null after Object and the loop ends with a
     * NullPointerException.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }

    private JsonObject room() {
        for (JsonElement room : serverRule.server.state().getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("host").getAsString().equals("10001")) {
                return room.getAsJsonObject();
            }
        }
        // No row for host 10001 fails the test with a plain message instead of a null.
        throw new AssertionError("no room");
    }

    private JsonObject get(String path) throws Exception {
        // Each call builds its own OkHttpClient and expects a JSON object as the body.
        String body = new OkHttpClient().newCall(new Request.Builder().url(serverRule.server.url() + path).build()).execute().body().string();
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject();
    }
}
