/*
 * Calls LiveRoomViewModel.enterRoom for two rooms and records each value that entenLiveData emits,
 * one per call. The live room 20002 answers with an EntenModel whose followed flag is set, while
 * the ended room 20005 yields null.
 */
package com.galmeto.live.room;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmeto.base.bean.EntenModel;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Entering a room on the server: the viewer's state in it, and nothing for a room whose live has ended. */
@RunWith(RobolectricTestRunner.class)
public class RoomServerTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void enteringALiveRoomGivesItsStateAndAnEndedRoomNothing() throws Exception {
        // observeForever needs no lifecycle owner, so the view model runs without any screen.
        LiveRoomViewModel viewModel = new LiveRoomViewModel(RuntimeEnvironment.getApplication(), null);
        List<Object> answers = new ArrayList<>();
        viewModel.entenLiveData.observeForever(answers::add);
        viewModel.enterRoom("20002");
        // Each enterRoom must emit exactly once, and the count is how the test knows the answer
        // has arrived.
        waitUntil(() -> answers.size() == 1);
        assertTrue(((EntenModel) answers.get(0)).isFollowed());
        viewModel.enterRoom("20005");
        waitUntil(() -> answers.size() == 2);
        assertNull(answers.get(1));
    }
}
