/*
 * Drives SendMessageFragment in each send mode against ServerRule, with the current user sending
 * into room 20001's IM group. joinRoom makes 20001 a member of that group on the server and joins
 * the app's chat room manager to it. open builds a fresh dialog for each attempt, and all of them
 * share the one callback record, heard. Tests check the callback lines, the toasts, what 20001
 * polls from the group, and the server's coins and cards when a send costs something.
 */
package com.galmeto.live.room;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararen.json.JsonUtil;
import com.talbevia.live.ServerRule;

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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The send dialog in a plain activity, in the IM group of room 20001 where 20001 listens. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageFragmentTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Shared by every dialog a test opens, so counts grow across opens: a second send waits for
     * size 2, not 1.
     */
    private final List<String> heard = new ArrayList<>();
    private FragmentActivity activity;
    private SendMessageFragment dialog;
    /**
     * Passed to showWithParams by every open; only the private-room test sets it.
     */
    private boolean privateRoom;

    @Before
    public void joinRoom() throws Exception {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // 20001 is made a member of its own group on the server, so heardBy20001 can poll it.
        call("im/join", "uid", "20001", "group", "20001");
        TCChatRoomMgr.getInstance().joinRoom(new SimpleChatRoomImpl(), "20001");
        call("im/poll", "uid", "20001", "after", "0");
    }

    private void open(String targetUid, String targetName, boolean replyAt, boolean muted, int type) throws Exception {
        // A new dialog is built on each call, so no state from an earlier open carries over except
        // heard.
        dialog = new SendMessageFragment();
        dialog.setMessageCallback(new SendMessageFragment.MessageCallback() {
            @Override
            public void onSent(int sendType, String content, String targetUserName) {
                // Each callback appends one tagged line, so the expected strings show which path
                // ran and with what arguments.
                heard.add("sent " + sendType + " " + content + " @" + targetUserName);
            }

            @Override
            public void onSendStart(String danmuContent) {
                heard.add("danmu " + danmuContent);
            }

            @Override
            public void onDanmuSent(String content, String targetUserId, String targetUserName, String sendValue) {
                heard.add("whisper " + content + " to " + targetUserId);
            }

            @Override
            public void onError(String errMsg) {
                heard.add("error " + errMsg);
            }
        });
        // Room 20001 is fixed; replyAt, muted, privateRoom and type decide how the dialog behaves.
        dialog.showWithParams(activity.getSupportFragmentManager(), targetUid, targetName, "20001", replyAt, false, muted, privateRoom, type);
        // The dialog sets itself up 300 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Input is typed only after the dialog's own ready flag is set.
        waitUntil(() -> dialog.dataLoaded);
    }

    private EditText input() {
        return dialog.getView().findViewById(R.id.etInput);
    }

    private void send(String text) {
        // Sending goes through the send view's click; only the empty-input check uses the keyboard
        // action.
        input().setText(text);
        dialog.getView().findViewById(R.id.llSend).performClick();
    }

    /** What 20001 has heard in the group: the chat lines, in order. */
    private List<ChatLineModel> heardBy20001() throws Exception {
        List<ChatLineModel> lines = new ArrayList<>();
        // Polling from 0 returns the whole history in order; only each message's first element is
        // read, and its data is a ChatLineModel as a JSON string.
        for (JsonElement message : call("im/poll", "uid", "20001", "after", "0").getAsJsonArray("data")) {
            JsonArray elems = message.getAsJsonObject().getAsJsonArray("elems");
            lines.add(JsonUtil.fromJson(elems.get(0).getAsJsonObject().get("data").getAsString(), ChatLineModel.class));
        }
        return lines;
    }

    private JsonObject call(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form is read as name, value pairs, so an odd count throws on the missing value.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        String answer = new OkHttpClient().newCall(new Request.Builder().url(serverRule.server.url() + "/" + path)
                .post(body.build()).build()).execute().body().string();
        // Every answer must be a JSON object; any other body fails here.
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    private JsonObject user(String uid) {
        for (JsonElement user : serverRule.server.state().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return user.getAsJsonObject();
            }
        }
        // A missing uid fails the test with the uid as the message.
        throw new AssertionError(uid);
    }

    @Test
    public void publicChatGoesToTheRoomAndEmptyIsNotSent() throws Exception {
        open("20001", "晴天", false, false, SendMessageFragment.TYPE_PUBLIC);
        // Blank text is refused before anything is sent, with a toast, so heard stays empty.
        input().setText("  ");
        input().onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        send("主播好");
        waitUntil(() -> heard.size() == 1);
        // 260 is the public chat action, and the part after @ is empty because the line has no
        // target.
        assertEquals("sent 260 主播好 @", heard.get(0));
        List<ChatLineModel> lines = heardBy20001();
        assertEquals(1, lines.size());
        assertEquals(260, lines.get(0).userAction);
        assertEquals("小鱼", lines.get(0).nickName);
        assertEquals("主播好", JsonUtil.fromJson(lines.get(0).msg, MsgModel.class).normal_Msg);
    }

    @Test
    public void mutedUserIsToldAndNothingIsSent() throws Exception {
        // A dialog opened with muted set refuses on its own, showing a toast and making no
        // callback.
        open("20001", "晴天", false, true, SendMessageFragment.TYPE_PUBLIC);
        send("我被禁言了吗");
        assertEquals(activity.getString(R.string.tips_chat_message_nospeek), ShadowToast.getTextOfLatestToast());

        JsonArray muted = new JsonArray();
        muted.add("10001");
        // Now the server mutes 10001 in group 20001 while the dialog is opened unmuted, so the
        // refusal comes back as an error and nothing reaches the group.
        serverRule.server.state().getAsJsonObject("mutes").add("20001", muted);
        open("20001", "晴天", false, false, SendMessageFragment.TYPE_PUBLIC);
        send("现在呢");
        waitUntil(() -> heard.size() == 1);
        assertEquals("error 您已经被禁言了", heard.get(0));
        assertTrue(heardBy20001().isEmpty());
    }

    @Test
    public void replyFillsTheInputWithTheName() throws Exception {
        open("20001", "晴天", true, false, SendMessageFragment.TYPE_PUBLIC);
        // With replyAt set, the input is prefilled as "@name: ", and the sent line carries that
        // name as its at string.
        waitUntil(() -> input().getText().toString().equals("@晴天: "));
        send("@晴天: 你好");
        waitUntil(() -> heard.size() == 1);
        assertEquals("sent 260 @晴天: 你好 @晴天", heard.get(0));
        assertEquals("晴天", JsonUtil.fromJson(heardBy20001().get(0).msg, MsgModel.class).getAtString());
    }

    @Test
    public void whisperNeedsTheServersYes() throws Exception {
        // A whisper goes into the group with whisper_cmd 1 and the target's id and name inside the
        // message.
        open("20002", "星河", false, false, SendMessageFragment.TYPE_WHISPER);
        send("悄悄话");
        waitUntil(() -> heard.size() == 1);
        assertEquals("whisper 悄悄话 to 20002", heard.get(0));
        MsgModel whisper = JsonUtil.fromJson(heardBy20001().get(0).msg, MsgModel.class);
        assertEquals("1", whisper.whisper_cmd);
        assertEquals("20002", whisper.whisperToId);
        assertEquals("星河", whisper.sendToName);

        for (JsonElement profile : serverRule.server.state().getAsJsonArray("profiles")) {
            if (profile.getAsJsonObject().get("uid").getAsString().equals("10001")) {
                // After 10001's profile level drops to 5, the server answers the next whisper with
                // an error, and the group still holds only the first one.
                profile.getAsJsonObject().addProperty("level", 5);
            }
        }
        open("20002", "星河", false, false, SendMessageFragment.TYPE_WHISPER);
        send("再说一句");
        waitUntil(() -> heard.size() == 2);
        assertEquals("error 等级达到10级才能发悄悄话", heard.get(1));
        assertEquals(1, heardBy20001().size());
    }

    @Test
    public void danmuAndTransferArePaidAndRefusedPastTheBalance() throws Exception {
        // With the backpack emptied, the first danmu leaves the balance at 5200 and the second
        // costs 100, taking it from 5200 to 5100.
        serverRule.server.state().add("backpack", new JsonArray());
        open("20001", "晴天", false, false, SendMessageFragment.TYPE_DANMU);
        send("免费弹幕");
        waitUntil(() -> heard.size() == 1);
        assertEquals(5200, user("10001").get("coin").getAsInt());
        open("20001", "晴天", false, false, SendMessageFragment.TYPE_DANMU);
        send("付费弹幕");
        waitUntil(() -> heard.size() == 2);
        // The paid danmu is reported through onSendStart.
        assertEquals("danmu 付费弹幕", heard.get(1));
        assertEquals(5100, user("10001").get("coin").getAsInt());

        open("20001", "晴天", false, false, SendMessageFragment.TYPE_TRANSFER);
        send("来我这");
        // The transfer costs 5000 here, taking the balance from 5100 to 100.
        waitUntil(() -> user("10001").get("coin").getAsInt() == 100);
        // Every room hears the transfer, with the room it leads to.
        ChatLineModel transfer = heardBy20001().get(0);
        assertEquals(259, transfer.userAction);
        AlltransferModel model = JsonUtil.fromJson(transfer.msg, AlltransferModel.class);
        assertEquals("来我这", model.content);
        // The message names room 20001 as the room it leads to.
        assertEquals("20001", model.room.getChatRoomId());
        // With 99 coins a danmu that costs 100 is refused, and the balance stays at 99.
        user("10001").addProperty("coin", 99);
        open("20001", "晴天", false, false, SendMessageFragment.TYPE_DANMU);
        send("没钱了");
        waitUntil(() -> heard.size() == 3);
        assertEquals("error 金币不足", heard.get(2));
        assertEquals(99, user("10001").get("coin").getAsInt());
    }

    @Test
    public void aTransferRefusedInAPrivateRoomKeepsTheText() throws Exception {
        // Set before open so that showWithParams receives it.
        privateRoom = true;
        open("20001", "晴天", false, false, SendMessageFragment.TYPE_TRANSFER);
        send("来我这");
        // In a private room the transfer is refused locally with a toast, and the typed text stays
        // in the input.
        assertEquals("请选择要发送的类型", ShadowToast.getTextOfLatestToast());
        assertEquals("来我这", input().getText().toString());
    }

    @Test
    public void emojiPanelInsertsEmoji() throws Exception {
        open("20001", "晴天", false, false, SendMessageFragment.TYPE_PUBLIC);
        dialog.getView().findViewById(R.id.ivFaceEmoji).performClick();
        // emotionPager can still be null right after the click, so the wait covers both its
        // creation and its first page.
        waitUntil(() -> dialog.emotionPager != null && dialog.emotionPager.getChildCount() > 0);
        GridView page = (GridView) dialog.emotionPager.getChildAt(0);
        // The first emoji inserts its bracketed code, drawn as one ImageSpan over those four
        // characters, and the send view becomes visible.
        page.performItemClick(null, 0, 0);
        assertEquals("[微笑]", input().getText().toString());
        assertEquals(1, input().getText().getSpans(0, 4, ImageSpan.class).length);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.llSend).getVisibility());
    }
}
