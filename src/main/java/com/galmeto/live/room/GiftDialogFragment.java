/*
 * Hosts the gift panel in a full-screen, see-through dialog. newInstance puts the receiver and
 * room data into the arguments. Once the view exists, those arguments and the two listeners are
 * handed to the provider looked up through PRouter. The panel the provider returns is placed into
 * the dialog's frame as a child fragment.
 */
package com.galmeto.live.room;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.live.R;
import com.quararen.prouter.PRouter;

/** The room's gift dialog: it hosts the gift panel that the /giftview/GiftAminViewFragment provider hands out. */
public class GiftDialogFragment extends DialogFragment {
    private GiftModuleListener giftModuleListener;
    private BackpackListener backpackListener;

    /** For the receiver (uid, nickname, avatar) in roomId's room; backpack shows the backpack alone. */
    public static GiftDialogFragment newInstance(String uid, String nickname, String avatar, String roomId, String firstChargeUrl,
                                       boolean isSelfRoom, boolean backpack) {
        GiftDialogFragment fragment = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("nickname", nickname);
        bundle.putString("avatar", avatar);
        bundle.putString("roomId", roomId);
        bundle.putString("firstChargeUrl", firstChargeUrl);
        bundle.putBoolean("isSelfRoom", isSelfRoom);
        bundle.putBoolean("backpack", backpack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listeners are plain fields, not arguments, so this must be called before the view is
     * created for the panel to receive them. In a dialog that the system rebuilds, they are null.
     */
    public void setListeners(GiftModuleListener giftModuleListener, BackpackListener backpackListener) {
        this.giftModuleListener = giftModuleListener;
        this.backpackListener = backpackListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; theme 0 keeps the style's default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void show(FragmentManager manager) {
        show(manager, "giftDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getContext());
        // The child transaction in onViewCreated targets this id, so it must be set before the
        // view is returned.
        frame.setId(R.id.flGiftPanel);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        IGifProvider provider = (IGifProvider) PRouter.getProvider("/giftview/GiftAminViewFragment");
        // Each argument is read back under the key newInstance used; a missing one yields null or
        // false.
        Fragment panel = provider.requestGiftFragment(args.getString("uid"), args.getString("nickname"), args.getString("avatar"),
                args.getString("roomId"), args.getString("firstChargeUrl"), args.getBoolean("isSelfRoom"),
                args.getBoolean("backpack"), giftModuleListener, backpackListener);
        // Uses replace rather than add, so a second onViewCreated swaps the panel instead of
        // stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.flGiftPanel, panel).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Full screen: the panel sits at the bottom and a tap above it is the panel's outside tap.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent, so only the panel draws; the default dialog background would cover the
        // whole screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
