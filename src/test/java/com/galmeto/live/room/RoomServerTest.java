package com.galmeto.live.room;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.room.RoomMessageProcess.RoomGroupMsgListener;
import com.talbevia.live.ServerRule;
import com.tencent.TIMConversation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The room's server side: entering, its IM group with another member in it, and the room socket. */
@RunWith(RobolectricTestRunner.class)
public class RoomServerTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void enteringALiveRoomGivesItsStateAndAnEndedRoomNothing() throws Exception {
        LiveRoomViewModel viewModel = new LiveRoomViewModel(RuntimeEnvironment.getApplication(), null);
        List<Object> answers = new ArrayList<>();
        viewModel.entenLiveData.observeForever(answers::add);
        viewModel.enterRoom("20002");
        waitUntil(() -> answers.size() == 1);
        assertTrue(((com.galmeto.base.bean.EntenModel) answers.get(0)).isFollowed());
        viewModel.enterRoom("20005");
        waitUntil(() -> answers.size() == 2);
        assertNull(answers.get(1));
    }

    @Test
    public void anotherMembersJoinAndLeaveReachTheRoomAndTheGroupEnds() throws Exception {
        List<String> heard = new ArrayList<>();
        TCChatRoomMgr.a().joinRoom(new SimpleChatRoomImpl() {
            @Override
            public void onJoinedGroup(TIMConversation conversation, String groupId) {
                heard.add("joined " + groupId);
            }

            @Override
            public void onGroupDismissed(String groupId, String reason) {
                heard.add("dismissed " + groupId);
            }
        }, "20001");
        waitUntil(() -> heard.contains("joined 20001"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> calls = new ArrayList<>();
        RoomGroupMsgListener listener = (RoomGroupMsgListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RoomGroupMsgListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + (args[0] instanceof ChatLineModel ? ((ChatLineModel) args[0]).userId : args[0]));
                    return null;
                });
        new RoomMessageProcess(activity, listener, "20001").a(true);

        post("im/join", "uid", "20003", "group", "20001");
        post("im/send", "uid", "20003", "group", "20001", "elems",
                "[{\"type\":\"Custom\",\"data\":\"{\\\"userAction\\\":261,\\\"userId\\\":\\\"20003\\\"}\"}]");
        post("im/send", "uid", "20003", "group", "20001", "elems", "[{\"type\":\"Custom\",\"data\":\"{\\\"userAction\\\":262,\\\"userId\\\":\\\"20003\\\"}\"}]");
        waitUntil(() -> calls.size() == 3);
        assertEquals("[a true, b 20003, b 20003]", calls.toString());

        serverRule.server.endLive("20001");
        waitUntil(() -> heard.contains("dismissed 20001"));
    }

    @Test
    public void theRoomSocketPushesItsMemberList() throws Exception {
        List<String> pushes = new ArrayList<>();
        SocketIOUtils socket = SocketIOUtils.getInstance();
        socket.setRefreshMemberListener(pushes::add);
        socket.setAuthListener(new SocketIOUtils.AuthListener() {
            @Override
            public void OnAuthed() {
                socket.joinRoom("20001");
            }

            @Override
            public void onDisconnect() {
            }
        });
        socket.onCreateSocket("10001", "token-10001");
        waitUntil(() -> !pushes.isEmpty());
        assertTrue(pushes.get(0), pushes.get(0).contains("\"uid\":\"10001\""));
        socket.closeSocket();
    }

    private void post(String path, String... pairs) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.add(pairs[i], pairs[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(serverRule.server.url() + "/" + path).post(body.build()).build()).execute().close();
    }
}
