package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;

import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;

import java.util.List;

/** The room overlay's data from the server. Loaders may be called off the main thread. */
public class RoomFragmentViewModel extends BaseViewModel {

    public final MutableLiveData<CommonListResult> familyLiveList = new MutableLiveData<>();
    public final MutableLiveData<Boolean> regulationState = new MutableLiveData<>();
    public final MutableLiveData<Integer> freePrivateCount = new MutableLiveData<>();
    public final MutableLiveData<Switch> socketSwitchLiveData = new MutableLiveData<>();
    public final MutableLiveData<CommonListResult<MamberModel>> viewerListLiveData = new MutableLiveData<>();
    public final MutableLiveData<CommonParseModel<HotrankModel>> hotRankLiveData = new MutableLiveData<>();
    public final MutableLiveData<CoinBean> coinLiveData = new MutableLiveData<>();
    public final MutableLiveData<GuardWeek> guardWeekLiveData = new MutableLiveData<>();
    public final MutableLiveData<List> bannerLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<String>> noticeLiveData = new MutableLiveData<>();

    public RoomFragmentViewModel(Application application, Bundle bundle) {
        super(application, bundle);
    }

    /** Whether the room socket is on. */
    @SuppressLint("CheckResult")
    public void loadRoomState() {
        getService(RoomReposity.class).getRoomState(UserInfoManager.INSTANCE.getUserId())
                .subscribe(socketSwitchLiveData::setValue, this::log);
    }

    /** The room's audience and viewer count. */
    @SuppressLint("CheckResult")
    public void loadRoomStatus(String roomId) {
        getService(RoomReposity.class).getRoomStatus(roomId).subscribe(viewerListLiveData::setValue, this::log);
    }

    @SuppressLint("CheckResult")
    public void loadHotRank(String roomId) {
        getService(RoomReposity.class).getHotRank(roomId).subscribe(hotRankLiveData::setValue, this::log);
    }

    public void requestFamilyLiveList(String roomId) {
    }

    public void finishWatchTask(String taskId) {
    }

    public void refreshTasks() {
    }

    public void loadRoomInfo(String roomId) {
    }

    public void loadCoins() {
    }

    public void loadGuardWeek() {
    }

    public void loadBanner(String roomId) {
    }

    public void loadNotices(String roomId) {
    }

    private void log(Throwable error) {
        LogUtil.e(String.valueOf(error));
    }
}
