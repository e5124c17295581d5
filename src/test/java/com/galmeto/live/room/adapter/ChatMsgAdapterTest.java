/*
 * Renders a list of chat lines through ChatMsgAdapter under Robolectric and checks each row kind:
 * a system notice, an entry action, a plain message with badges, a whisper between two other
 * users, a whisper to the signed-in user and an @-mention. Every line is built by line(), which
 * serialises a MsgModel into the line's msg field. The adapter gets a name-tap listener that
 * records the uid it is handed, so a click on a row can be checked against that row's sender.
 */
package com.galmeto.live.room.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.live.R;
import com.galmeto.live.view.CustomImageSpan;
import com.quararen.json.JsonUtil;
import com.quararen.widget.util.CenterAlignImageSpan;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatMsgAdapterTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Builds one chat line. The action picks the row kind, and whisper is "1" for a whisper and
     * "0" otherwise. The recipient nickname is chosen from whisperTo: "10001" gets the signed-in
     * user's nickname and any other id gets the other one.
     */
    private static ChatLineModel line(int action, String uid, String name, String text, String whisper,
                                      String whisperTo, String at, boolean member) {
        ChatLineModel line = new ChatLineModel();
        line.userAction = action;
        line.userId = uid;
        line.nickName = name;
        // at is the nickname being mentioned, and member turns on the member flag that row 2 is
        // expected to draw as one CenterAlignImageSpan.
        line.msg = JsonUtil.toJson(new MsgModel("25", "2", text, new UserInfo(), uid, "", "", "", "", whisper,
                whisperTo, "10001".equals(whisperTo) ? "小鱼" : "星河", at, member));
        return line;
    }

    @Test
    public void showsEachLineKindWithItsMarksAndHandsOnANameTap() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        List<ChatLineModel> lines = new ArrayList<>();
        ChatLineModel notice = line(13, "0", "", "欢迎来到直播间", "0", "", "", false);
        lines.add(notice);
        ChatLineModel enter = line(255, "20002", "星河", "", "0", "", "", false);
        lines.add(enter);
        lines.add(line(260, "20001", "晴天", "你好", "0", "", "", true));
        lines.add(line(279, "20001", "晴天", "秘密", "1", "20002", "", false));
        lines.add(line(279, "20001", "晴天", "只给你", "1", "10001", "", false));
        lines.add(line(260, "20001", "晴天", "在吗", "0", "", "小鱼", false));
        final List<String> tapped = new ArrayList<>();
        // The listener is tapped::add, so every name tap appends its uid, and the first tap in
        // this test must land at index 0.
        ChatMsgAdapter adapter = new ChatMsgAdapter(activity, R.layout.item_chat_line, lines, tapped::add);
        list.setAdapter(adapter);

        // Each row is fetched with a null convertView, so every position inflates its own row. For
        // the notice, the text goes to the announce view and the chat text view stays hidden.
        View row = adapter.getView(0, null, list);
        assertEquals("欢迎来到直播间", ((TextView) row.findViewById(R.id.strAnnounce)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_content_msg_img).getVisibility());

        row = adapter.getView(1, null, list);
        assertEquals("星河通过微信进入了直播间", ((TextView) row.findViewById(R.id.strAction)).getText().toString());

        row = adapter.getView(2, null, list);
        TextView chat = row.findViewById(R.id.tv_content_msg_img);
        assertTrue(chat.getText().toString(), chat.getText().toString().contains("晴天: 你好"));
        Spanned spans = (Spanned) chat.getText();
        // The level badge and the short-id (靓号) badge, and the member flag.
        assertEquals(2, spans.getSpans(0, spans.length(), CustomImageSpan.class).length);
        assertEquals(1, spans.getSpans(0, spans.length(), CenterAlignImageSpan.class).length);
        chat.performClick();
        assertEquals("20001", tapped.get(0));

        row = adapter.getView(3, null, list);
        // This whisper goes from 20001 to 20002, and neither is the signed-in user, so its chat
        // view is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.tv_content_msg_img).getVisibility());
        row = adapter.getView(4, null, list);
        // The same whisper addressed to 10001 is shown with the whispered-to-me wording.
        assertTrue(((TextView) row.findViewById(R.id.tv_content_msg_img)).getText().toString().contains("晴天悄悄对我说:"));
        row = adapter.getView(5, null, list);
        // Mentioning the signed-in user's nickname makes the line read as said to me, followed by
        // the text.
        assertTrue(((TextView) row.findViewById(R.id.tv_content_msg_img)).getText().toString().contains("晴天对我说: 在吗"));
    }
}
