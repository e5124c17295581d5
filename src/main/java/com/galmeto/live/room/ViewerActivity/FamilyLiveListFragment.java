package com.galmeto.live.room.ViewerActivity;

import android.support.v4.app.Fragment;

import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;

/** The family's live rooms panel (issue 6 fills it). */
public class FamilyLiveListFragment extends Fragment {

    public static FamilyLiveListFragment newInstance(ArrayList<LiveModel> liveModels, String familyName, LiveModel current, String level) {
        return new FamilyLiveListFragment();
    }

    public void setEnterRoomListener(IFamilyEntenRoom listener) {
    }

    public void updateData(ArrayList<LiveModel> liveModels, String familyName, LiveModel current, String level) {
    }

    public void reset() {
    }

    public void onRoomEntered() {
    }

    public interface IFamilyEntenRoom {
        void onRoomSelected(LiveModel liveModel);

        void onPanelHidden();

        void onPanelShown();
    }
}
