/*
 * Checks the in-room private chat list against messages posted straight to the server's one-to-one
 * endpoint. Three messages reach 10001 before the dialog opens, one from 20001 and two from 20002,
 * so the host 20001 comes first with one unread and 20002 second with two. The conversation
 * provider's listener records each unread mark: one while the dialog loads and one after it
 * closes.
 */
package com.galmeto.live.room;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.live.R;
import com.quararen.prouter.PRouter;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RoomPrivateChatFragmentTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The text is spliced into the JSON by hand, so it must not contain quotes or backslashes; the
     * response is closed without being read.
     */
    private void privateMessage(String from, String to, String text) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(serverRule.server.url() + "/im/c2c/send")
                .post(new FormBody.Builder().add("uid", from).add("to", to)
                        .add("elems", "[{\"type\":\"Text\",\"text\":\"" + text + "\"}]").build()).build()).execute().close();
    }

    @Test
    public void showsTheConversationsHostFirstAndClosingRefreshesTheUnreadMark() throws Exception {
        privateMessage("20001", "10001", "主播你好");
        privateMessage("20002", "10001", "在吗");
        privateMessage("20002", "10001", "看直播吗");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<Boolean> marks = new ArrayList<>();
        ((IConversationProvider) PRouter.getProvider("/message/conversation_fragment")).setMessageListener(marks::add);

        // 20001 is passed as the host whose conversation leads the list.
        RoomPrivateChatFragment dialog = RoomPrivateChatFragment.newInstance("20001");
        dialog.show(activity.getSupportFragmentManager());
        waitUntil(() -> !marks.isEmpty());
        ListView list = dialog.getView().findViewById(R.id.lvConversation);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row views come straight from the adapter with no view to recycle; their texts are name,
        // last message and unread count.
        assertEquals(Arrays.asList("晴天", "主播你好", "1"), texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("星河", "看直播吗", "2"), texts(list.getAdapter().getView(1, null, list)));
        // The first mark is true because unread messages exist.
        assertEquals(Boolean.TRUE, marks.get(0));

        dialog.dismiss();
        waitUntil(() -> marks.size() == 2);
    }
}
