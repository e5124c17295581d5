/*
 * Sends a room red packet through the dialog that the PRouter provider at /redenvelopes/open
 * returns, then shows the packet in a RedpackView and grabs it twice. The send callback stores the
 * dialog and the packet in fields that the later steps reuse. me() reads the signed-in user's coin
 * balance from the server state so each transfer can be checked.
 */
package com.galmeto.live.room.redpack;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.google.gson.JsonObject;
import com.quararen.prouter.PRouter;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RedpackTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private RedpacketModel sent;
    private DialogFragment sentFrom;
    private final List<String> grabbed = new ArrayList<>();

    /**
     * The first seeded user is treated as the signed-in one.
     */
    private JsonObject me() {
        return serverRule.server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void aRedPacketSentThroughTheProvidersDialogIsShownAndGrabbedOnTheServer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TCChatRoomMgr.getInstance().joinRoom(new SimpleChatRoomImpl(), "20001");
        IRedPackProvider provider = (IRedPackProvider) PRouter.getProvider("/redenvelopes/open");
        // The callback is a Kotlin function returning Unit, which is why it returns Unit.INSTANCE.
        DialogFragment dialog = provider.getRoomSendDialog("20001", "晴天", (from, packet) -> {
            sentFrom = from;
            sent = packet;
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "roomRedpackDialog");
        shadowOf(Looper.getMainLooper()).idle();
        View form = dialog.getView();
        ((EditText) form.findViewById(R.id.etRedpackCoin)).setText("9000");
        ((EditText) form.findViewById(R.id.etRedpackCount)).setText("2");
        // 9000 coins is more than the balance, so the send is refused with the not-enough-coins
        // toast.
        form.findViewById(R.id.btnRedpackSend).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etRedpackCoin)).setText("101");
        form.findViewById(R.id.btnRedpackSend).performClick();
        waitUntil(() -> sent != null);
        assertEquals(dialog, sentFrom);
        assertEquals(5099, me().get("coin").getAsInt());
        assertEquals("1", sent.flag);

        RedpackView view = new RedpackView(activity, null);
        view.setOnGrabbedListener((uid, line) -> {
            grabbed.add(uid + " " + line);
            return Unit.INSTANCE;
        });
        view.showPacket(sent);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The label counts down from 60, so it may show 60 or 59 depending on how much time has
        // passed.
        assertTrue(view.getText().toString(), view.getText().toString().matches("抢 (59|60)s"));
        view.performClick();
        waitUntil(() -> !grabbed.isEmpty());
        // The grab gives this user 50 of the 101 coins and raises the balance from 5099 to 5149.
        // The listener receives the grabber's uid and the chat line.
        assertEquals("10001 抢到了50金币的红包", grabbed.get(0));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(5149, me().get("coin").getAsInt());

        // A second grab of the same packet by the same user must end in the all-grabbed toast.
        view.showPacket(sent);
        view.performClick();
        waitUntil(() -> "红包已抢完".equals(ShadowToast.getTextOfLatestToast()));
    }
}
