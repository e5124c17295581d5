/*
 * Shows a room's conversation list inside a dialog. init reads the room id that newInstance put in
 * the arguments, asks the router for the conversation provider, and adds the fragment the provider
 * returns into the fmChatRoot container as a child. On dismiss the same provider is asked to
 * refresh messages before the dialog closes.
 */
package com.galmeto.live.room;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.quararen.prouter.PRouter;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.live.R;

import org.jetbrains.annotations.NotNull;

public class RoomPrivateChatFragment extends BaseDialogFragment implements View.OnClickListener {

    View                rootView;
    String              roomId;
    private FrameLayout chatRoot;

    public static RoomPrivateChatFragment newInstance(String roomId) {
        RoomPrivateChatFragment fragment = new RoomPrivateChatFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_room_private;
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Override
    public void init() {
        // Without the arguments that newInstance sets, getArguments() returns null here.
        roomId = getArguments().getString("roomId");
        rootView = getView();
        chatRoot = rootView.findViewById(R.id.fmChatRoot);
        IConversationProvider chatProvider =
            (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        // The provider builds the list fragment for this room, and it lives inside this dialog.
        Fragment converFragment = chatProvider.requestConverListFragment(roomId);
        FragmentTransaction fr = getChildFragmentManager().beginTransaction();
        // The child transaction goes on the back stack and commits with state loss allowed, so it
        // still runs after the state has been saved.
        fr.addToBackStack("");
        fr.add(R.id.fmChatRoot, converFragment).show(converFragment);
        fr.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        IConversationProvider chatProvider =
            (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        // The refresh comes before super.onDismiss, so it runs while the dialog is still attached.
        chatProvider.refreshMessage();
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {

    }
}
