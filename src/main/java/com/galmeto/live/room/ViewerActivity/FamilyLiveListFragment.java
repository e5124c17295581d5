/*
 * Shows the host's family rooms on air in a horizontal list with a toggle button. Data can arrive
 * before the view exists: updateData stores it, and bind draws it once onCreateView has run. The
 * toggle opens or closes the panel and tells the listener. Tapping a room other than the one being
 * watched asks the listener to switch. reset empties the data when the room changes, which hides
 * the whole view until new family data arrives.
 */
package com.galmeto.live.room.ViewerActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.FamilyListAdapter;

import java.util.ArrayList;

/**
 * The host's family's rooms on air. The family button opens the list (the room's rank panel makes
 * way) and closes it again; picking another room asks for the switch.
 */
public class FamilyLiveListFragment extends Fragment {

    /**
     * A private copy; updateData replaces its contents rather than keeping the caller's list.
     */
    private final ArrayList<LiveModel> liveModels = new ArrayList<>();
    private String familyName;
    private String level;
    private LiveModel current;
    private IFamilyEntenRoom listener;
    private View root;
    private View panel;
    private RecyclerView recyclerView;

    /**
     * updateData runs before any view exists, so its bind returns early; onCreateView binds the
     * stored data later.
     */
    public static FamilyLiveListFragment newInstance(ArrayList<LiveModel> liveModels, String familyName, LiveModel current, String level) {
        FamilyLiveListFragment fragment = new FamilyLiveListFragment();
        fragment.updateData(liveModels, familyName, current, level);
        return fragment;
    }

    public void setEnterRoomListener(IFamilyEntenRoom listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_family_live_list, container, false);
        panel = root.findViewById(R.id.llFamilyPanel);
        recyclerView = root.findViewById(R.id.rvFamily);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        root.findViewById(R.id.btnFamilyToggle).setOnClickListener(v -> {
            // Opening happens when the panel is not visible. Opening calls onPanelHidden, so the
            // rank panel makes way, and closing calls onPanelShown.
            boolean open = panel.getVisibility() != View.VISIBLE;
            panel.setVisibility(open ? View.VISIBLE : View.GONE);
            if (listener != null) {
                if (open) {
                    listener.onPanelHidden();
                } else {
                    listener.onPanelShown();
                }
            }
        });
        // Draws any data that updateData stored before the view existed.
        bind();
        return root;
    }

    public void updateData(ArrayList<LiveModel> liveModels, String familyName, LiveModel current, String level) {
        this.liveModels.clear();
        // A null list is treated as empty, which hides the view in bind.
        if (liveModels != null) {
            this.liveModels.addAll(liveModels);
        }
        this.familyName = familyName;
        this.current = current;
        this.level = level;
        bind();
    }

    private void bind() {
        // Before onCreateView there are no views yet; the data stays stored for the later bind.
        if (root == null) {
            return;
        }
        // The whole view is hidden when there is no family name or no room, for example right
        // after reset.
        root.setVisibility(TextUtils.isEmpty(familyName) || liveModels.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) root.findViewById(R.id.tvFamilyName)).setText(getString(R.string.family_title, familyName, level));
        FamilyListAdapter adapter = new FamilyListAdapter(R.layout.item_family_live, liveModels,
                current == null ? "" : current.getHost().getUid());
        adapter.setOnItemClickListener((a, view, position) -> {
            LiveModel room = liveModels.get(position);
            // Taps on the room already watched are ignored; for example, if both host uids are
            // "42", no switch is requested.
            if (listener != null && (current == null || !room.getHost().getUid().equals(current.getHost().getUid()))) {
                listener.onRoomSelected(room);
            }
        });
        // Every bind builds a new adapter, so each click listener reads the current fields.
        recyclerView.setAdapter(adapter);
    }

    /** The room changed: the list is closed, waiting for the new room's family. */
    public void reset() {
        liveModels.clear();
        // With the name null, bind hides the whole view until updateData brings a family.
        familyName = null;
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        bind();
    }

    /** The room is entered: the list marks the room being watched. */
    public void onRoomEntered() {
        // Rebinds, so the adapter and the click filter get the current room's host uid.
        bind();
    }

    public interface IFamilyEntenRoom {
        void onRoomSelected(LiveModel liveModel);

        /** The list opened: the room's rank panel makes way. */
        void onPanelHidden();

        /** The list closed. */
        void onPanelShown();
    }
}
