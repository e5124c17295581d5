/*
 * Registered at "/message/conversation_fragment" and called by both the room and the list
 * fragment. requestConverListFragment creates and remembers the list fragment. refreshMessage
 * fetches every conversation from TIMManager and adds up the unread counts. It then tells the
 * message listener whether any are unread and passes the list to the remembered fragment if it is
 * still added.
 */
package com.galmeto.module.message;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.bridge.ShowMessageInterface;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * The private messages of the IM session: a list fragment of the conversations, and an unread
 * mark for the listener.
 */
@Route(path = "/message/conversation_fragment")
public class ConversationProviderImpl implements IConversationProvider {
    private ShowMessageInterface listener;
    private ConversationListFragment listFragment;

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment requestConverListFragment(String roomId) {
        // Only the latest fragment is kept, so an earlier one no longer gets updates.
        listFragment = ConversationListFragment.newInstance(roomId);
        return listFragment;
    }

    @Override
    public void refreshMessage() {
        TIMManager.getInstance().getConversationList(new TIMValueCallBack<List<TIMConversation>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMConversation> conversations) {
                // Summed as a long; for example, conversations with 3 and 2 unread give 5, so
                // isShow(true) is called.
                long unread = 0;
                for (TIMConversation conversation : conversations) {
                    unread += conversation.getUnreadMessageNum();
                }
                if (listener != null) {
                    listener.isShow(unread > 0);
                }
                // show() uses views that exist only after the fragment's onCreateView, hence the
                // isAdded check.
                if (listFragment != null && listFragment.isAdded()) {
                    listFragment.show(conversations);
                }
            }
        });
    }

    @Override
    public void setMessageListener(ShowMessageInterface listener) {
        this.listener = listener;
    }
}
