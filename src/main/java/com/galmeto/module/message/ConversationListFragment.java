/*
 * Must be created through newInstance, which stores the id that show() puts first. onCreateView
 * binds the list to the shared conversations list and asks the provider at
 * "/message/conversation_fragment" to refresh. The provider answers later by calling show() on the
 * fragment it created, as long as that fragment is still added. show() refills the list, updates
 * the empty view and notifies the adapter. A row tap opens "/message/private_chat" for that row's
 * peer.
 */
package com.galmeto.module.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.live.R;
import com.quararen.prouter.PRouter;
import com.tencent.TIMConversation;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The private conversations, opened from a room: the room's host comes first. A tap opens the
 * chat with that user.
 */
public class ConversationListFragment extends Fragment {
    /**
     * One list, handed to the adapter once. show() refills it in place, so notifyDataSetChanged is
     * enough and the adapter never needs replacing.
     */
    private final List<TIMConversation> conversations = new ArrayList<>();
    private CommonAdapter<TIMConversation> adapter;
    private View emptyView;

    public static ConversationListFragment newInstance(String roomId) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        emptyView = root.findViewById(R.id.tvEmpty);
        ListView listView = root.findViewById(R.id.lvConversation);
        adapter = new CommonAdapter<TIMConversation>(getContext(), R.layout.item_conversation, conversations) {
            @Override
            protected void convert(ViewHolder holder, TIMConversation item, int position) {
                holder.setText(R.id.tvName, item.getPeerNickname());
                holder.setText(R.id.tvLastMsg, item.getLastMessageText());
                holder.setText(R.id.tvUnread, String.valueOf(item.getUnreadMessageNum()));
                // The unread badge shows only when the count is above zero.
                holder.setVisible(R.id.tvUnread, item.getUnreadMessageNum() > 0);
            }
        };
        listView.setAdapter(adapter);
        // The position indexes conversations directly, since this list adds no header rows.
        listView.setOnItemClickListener((parent, view, position, id) -> PRouter.openPostcard(getActivity(),
                ARouter.getInstance().build("/message/private_chat").withString("uid", conversations.get(position).getPeer())));
        ((IConversationProvider) PRouter.getProvider("/message/conversation_fragment")).refreshMessage();
        return root;
    }

    void show(List<TIMConversation> list) {
        // Arguments exist only when the fragment was made by newInstance. Each peer's id is
        // compared with this value.
        String host = getArguments().getString("roomId");
        conversations.clear();
        for (TIMConversation conversation : list) {
            if (conversation.getPeer().equals(host)) {
                // Matches go to index 0. For example, [A, host, B] becomes [host, A, B]; if two
                // conversations matched, the later one ends up first.
                conversations.add(0, conversation);
            } else {
                conversations.add(conversation);
            }
        }
        // The empty view shows only when the fetched list itself was empty.
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
