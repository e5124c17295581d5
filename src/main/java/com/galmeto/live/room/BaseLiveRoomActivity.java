/*
 * Common base for live room screens; each subclass supplies a layout, an extras check and message
 * handlers. The extras are checked before the base setup runs, and the views are wired inside
 * setContentView. Incoming IM messages are parsed once and routed by type to overridable hooks,
 * which do nothing here.
 */
package com.galmeto.live.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.base.BaseActivity;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.parse.RoomMessageParser;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A live room screen: it checks its extras, finds its views (initView) once the layout is set,
 * holds the room's IM group manager, presenter and alert, and the inner pager of room pages
 * (an empty first page, then the pages the room adds). IM messages are parsed and handed to
 * onMessage, onGroupMessage (group messages) or onCustomMessage (group system messages).
 */
public abstract class BaseLiveRoomActivity<VM extends BaseViewModel> extends BaseActivity<VM> implements View.OnClickListener {

    protected RoomActivityPresenter presenter;
    protected String roomId;
    protected boolean secretRoom;
    protected TCChatRoomMgr chatRoomMgr = TCChatRoomMgr.getInstance();
    protected CustomDialog alertDialog;
    protected ViewPager overlayPager;
    protected View closeButton;
    protected final List<Fragment> fragmentList = new ArrayList<>();
    protected FragmentPagerAdapter fragmentAdapter;
    private final RoomMessageParser parser = new RoomMessageParser();

    protected abstract boolean checkData(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkData receives the raw extras, which are null when the intent carries none.
        if (!checkData(getIntent().getExtras())) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // initView runs on every call of this overload, with the decor view as its root. It must
        // therefore run once per activity, because each run adds another EmptyPageFragment to
        // fragmentList.
        initView(getWindow().getDecorView());
    }

    protected void initView(View rootView) {
        alertDialog = new CustomDialog(this);
        fragmentList.add(new EmptyPageFragment());
        // The adapter reads fragmentList live, so pages a subclass adds later appear once
        // notifyDataSetChanged is called.
        fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View view) {
    }

    /** Parses an IM message of the room's group and hands it on. */
    public void onMessageReceived(int conversationType, TIMMessage msg) {
        // A message for which the parser returns null is dropped before any hook runs.
        IMMessage message = parser.parse(msg);
        if (message == null) {
            return;
        }
        // The conversation's peer is passed to the typed hook as the room id, so a subclass can
        // ignore messages from other rooms.
        String chatRoomId = msg.getConversation().getPeer();
        if (message instanceof BaseGroupSystemMessage) {
            // The typed hook runs first, and then onMessage sees every parsed message.
            onCustomMessage(message, chatRoomId);
        } else {
            onGroupMessage(message, chatRoomId);
        }
        onMessage(message);
    }

    public void onMessage(IMMessage msg) {
    }

    public void onGroupMessage(IMMessage msg, String chatRoomId) {
    }

    public void onCustomMessage(IMMessage msg, String chatRoomId) {
    }

    /** The inner pager's first page: the room's video with nothing over it. */
    public static class EmptyPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View fills the page's area without drawing anything, so whatever lies behind
            // the pager stays visible.
            return new View(inflater.getContext());
        }
    }
}
