/*
 * Drives a viewer's link-mic session in a room opened from the home page, with uid 20001 acting as
 * the host through the IM server that ServerRule runs. open() has to run first, because it waits
 * until the viewer and the host are both in group 20001 and the main stream is playing. linked()
 * then makes the viewer ask and the host accept. Each test reads the room presenter's private
 * players and pusher by reflection and checks what the host's poll has received. assertEnded()
 * checks the state that every way of ending a link has to restore.
 */
package com.galmeto.live.room.ViewerActivity;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.galmeto.live.R;
import com.galmeto.live.room.dialog.ToLinkMacDialog;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.talbevia.live.ServerRule;
import com.talbevia.live.activity.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Link-mic in a room opened from the home page; the host (20001) answers through the IM server. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicTest {

    /**
     * Both permissions are granted, requested and reported together, so their result arrays always
     * have two entries in this order.
     */
    private static final String[] CAMERA_AND_MIC = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ViewerLiveRoomActivity room;

    private void open() throws Exception {
        // The intent comes from tapping the home page, so the room opens with the same extras a
        // user's tap would give it.
        room = Robolectric.buildActivity(ViewerLiveRoomActivity.class,
                ViewerLiveRoomActivityTest.tapFirstHotRoom(Robolectric.setupActivity(MainActivity.class))).setup().get();
        // The host can only send and poll after the viewer 10001 has joined the host's group on
        // the server.
        waitUntil(() -> room.fragment.getView() != null && serverRule.server.groupMembers("20001").contains("10001"));
        serverRule.post("im/join", "uid", "20001", "group", "20001");
        // Advances the main looper by 200 ms, which covers the room's 150 ms delay before it
        // starts playing, so the main player can begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(() -> field(field(presenter(), "mainPlayer"), "playing") != null);
    }

    /** The level tab, then the link-mic dialog's confirm. */
    private void askFromLevelTab() throws Exception {
        room.fragment.getView().findViewById(R.id.btnFootLevel).performClick();
        waitUntil(() -> room.getSupportFragmentManager().findFragmentByTag("ToLinkMacDialog") != null);
        ((ToLinkMacDialog) room.getSupportFragmentManager().findFragmentByTag("ToLinkMacDialog"))
                .requireView().findViewById(R.id.btnTipPositive).performClick();
    }

    /** The host sends a link-mic message to the viewer 10001. */
    private void host(String type, int code, String data) throws Exception {
        String json = "{\"cmd\":\"linkMic\",\"type\":\"" + type + "\",\"to\":\"10001\",\"code\":" + code + ",\"data\":\"" + data + "\"}";
        // Backslashes are doubled before quotes are escaped, so json can sit as a string inside
        // the element; in the reverse order the backslashes added for quotes would be doubled too.
        serverRule.post("im/send", "uid", "20001", "group", "20001", "elems",
                "[{\"type\":\"Custom\",\"data\":\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]");
    }

    private String toHost() throws Exception {
        // Polls as the host and returns the raw reply text; callers only check it for substrings
        // such as request, stream or exit.
        return serverRule.post("im/poll", "uid", "20001", "after", "0");
    }

    private void linked() throws Exception {
        // Granting first lets the accept go straight to pushing without a permission request,
        // which the last test covers on its own.
        shadowOf(room.getApplication()).grantPermissions(CAMERA_AND_MIC);
        askFromLevelTab();
        waitUntil(() -> toHost().contains("request"));
        host("response", 1, "20001");
        // A link counts as up only when three things hold: the pusher has a pushing value, the
        // host has received a stream message, and the small player for the host is playing.
        waitUntil(() -> isPushing() && toHost().contains("stream") && field(field(presenter(), "linkMicPlayer"), "playing") != null);
    }

    private boolean isPushing() throws Exception {
        // The pusher field stays null until a link has started pushing, so the null check comes
        // before reading pushing.
        Object pusher = field(presenter(), "linkMicPusher");
        return pusher != null && field(pusher, "pushing") != null;
    }

    private void assertEnded(String toast) throws Exception {
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Ending must clear both the presenter's link flag and the pusher.
        assertFalse(presenter().isLinkMicActive() || isPushing());
        assertEquals(View.GONE, room.findViewById(R.id.small_video_view).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.ivCloseLinkMac).getVisibility());
        // The room pager's scrolling, which a link turns off, must be back on, and the main player
        // must be playing again.
        assertTrue((Boolean) field(room.roomViewPager, "scrollEnabled"));
        assertNotNull(field(field(presenter(), "mainPlayer"), "playing"));
    }

    @Test
    public void theLevelTabAsksTheHostAndASecondAskWhileLinkedOnlyToasts() throws Exception {
        open();
        linked();
        askFromLevelTab();
        waitUntil(() -> "当前正在连麦中".equals(ShadowToast.getTextOfLatestToast()));
        // Splitting on request yields one more piece than there are matches, so this asserts that
        // the host got exactly one request.
        assertEquals(1, toHost().split("request").length - 1);
    }

    @Test
    public void anAcceptPushesAndPlaysTheHostAndARejectionIsToldAndPushesNothing() throws Exception {
        open();
        linked();
        // The push goes to the mock server's livepush path for the viewer's uid.
        assertEquals(serverRule.server.url() + "/livepush/10001", field(field(presenter(), "linkMicPusher"), "url"));
        assertNull(field(field(presenter(), "mainPlayer"), "playing"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.small_video_view).getVisibility());
        assertFalse((Boolean) field(room.roomViewPager, "scrollEnabled"));

        room.findViewById(R.id.ivCloseLinkMac).performClick();
        assertEnded("连麦已结束");
        askFromLevelTab();
        // The Java escapes produce {\"reason\":\"...\"} in data; after host() escapes it again,
        // the viewer decodes data as a JSON object whose reason becomes the toast.
        host("response", 2, "{\\\"reason\\\":\\\"主播拒绝了您的连麦请求!\\\"}");
        waitUntil(() -> "主播拒绝了您的连麦请求!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(isPushing());
    }

    @Test
    public void theCloseButtonAKickAPushErrorAndTheHostLeavingEndTheLink() throws Exception {
        open();
        linked();
        room.findViewById(R.id.ivCloseLinkMac).performClick();
        assertEnded("连麦已结束");
        assertTrue(toHost().contains("exit"));
        linked();
        host("kick", 0, "");
        assertEnded("连麦已结束");
        linked();
        // The server drops the viewer's push stream, which the room must treat as a push error.
        serverRule.server.dropPush("10001");
        assertEnded("连麦已结束");
        linked();
        serverRule.server.endLive("20001");
        // When the host's live ends, the room shows its end view as well as the end toast.
        waitUntil(() -> "连麦已结束".equals(ShadowToast.getTextOfLatestToast())
                && room.findViewById(R.id.viewerEndView).getVisibility() == View.VISIBLE);
        assertFalse(presenter().isLinkMicActive() || isPushing());
    }

    @Test
    public void swipingWhileLinkedAsksFirstAndEndsTheLinkOnConfirm() throws Exception {
        open();
        linked();
        ServerRule.swipe(room, 0.8f, 0.2f);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("切换房间会断开连麦！", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEnded("连麦已结束");
    }

    @Test
    public void deniedPermissionsShowTheSettingsDialogAndGrantedOnesGoOn() throws Exception {
        open();
        askFromLevelTab();
        host("response", 1, "20001");
        // Nothing is granted this time, so accepting makes the room request the camera and
        // microphone.
        waitUntil(() -> shadowOf(room).getLastRequestedPermission() != null);
        // Sends the activity the denied result directly, using request code 2.
        room.onRequestPermissionsResult(2, CAMERA_AND_MIC, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取摄像头和麦克风权限失败，请到设置页面手动授权", shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened;
        do { // the permission requests come first
            opened = shadowOf(room).getNextStartedActivityForResult().intent;
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(opened.getAction()));
        shadowOf(room.getApplication()).grantPermissions(CAMERA_AND_MIC);
        // Delivers an OK result for the settings intent only after granting, so the room's
        // re-check finds both permissions and starts pushing.
        shadowOf(room).receiveResult(opened, Activity.RESULT_OK, null);
        waitUntil(this::isPushing);
        assertFalse((Boolean) field(room.roomViewPager, "scrollEnabled"));
    }

    private RoomActivityPresenter presenter() throws Exception {
        return (RoomActivityPresenter) field(room, "presenter");
    }

    /**
     * Reads a private field by walking up from the runtime class to the first class that declares
     * the name, so a subclass field hides a superclass one with the same name.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        // The loop stops at Object if no class declares the name, and getDeclaredField then throws
        // NoSuchFieldException.
        while (type.getSuperclass() != null && !java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
            type = type.getSuperclass();
        }
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
