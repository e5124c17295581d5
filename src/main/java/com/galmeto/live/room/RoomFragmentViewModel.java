/*
 * Loads the room overlay's data from the room and gift repositories. Each loader subscribes to one
 * repository call and writes the result into its own public MutableLiveData, which the screen
 * observes. Errors only go to the log, so on failure observers keep the previous value. The
 * results are set with setValue, so the subscribe callbacks need to run on the main thread.
 * loadRoomInfo must run before loadGuardWeek, because it stores the room id that loadGuardWeek
 * reads.
 */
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
import com.galmeto.base.service.gift.GiftReposity;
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
    /**
     * Written by loadRoomInfo and read by loadGuardWeek. It is null until loadRoomInfo has run.
     */
    private String roomId;

    public RoomFragmentViewModel(Application application, Bundle bundle) {
        super(application, bundle);
    }

    /** Whether the room socket is on. */
    @SuppressLint("CheckResult")
    public void loadRoomState() {
        // The request is keyed by the user id, not by a room id.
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

    /** The rooms on air of the host's family. */
    @SuppressLint("CheckResult")
    public void requestFamilyLiveList(String roomId) {
        getService(RoomReposity.class).getFamilyLiveList(roomId).subscribe(familyLiveList::setValue, this::log);
    }

    /** Watch task "4" (10 minutes) or "5" (30 minutes) is reached. */
    @SuppressLint("CheckResult")
    public void finishWatchTask(String taskId) {
        // After the server accepts the finished task, the coins are reloaded, so coinLiveData
        // shows the balance after the task.
        getService(RoomReposity.class).finishTask(UserInfoManager.INSTANCE.getUserId(), taskId).subscribe(tasks -> loadCoins(), this::log);
    }

    /** The server finishes the watch tasks whose time is watched. */
    @SuppressLint("CheckResult")
    public void refreshTasks() {
        // The response is not used; only errors have an effect, and they are logged.
        getService(RoomReposity.class).refreshTasks(UserInfoManager.INSTANCE.getUserId()).subscribe(tasks -> {
        }, this::log);
    }

    /** The room's tools and the free private messages; the room is kept for the guard of the week. */
    @SuppressLint("CheckResult")
    public void loadRoomInfo(String roomId) {
        // The id is stored before the request, so loadGuardWeek uses this room even if the request
        // fails.
        this.roomId = roomId;
        // One response fills two LiveData values, regulationState and freePrivateCount.
        getService(RoomReposity.class).getRoomInfo(UserInfoManager.INSTANCE.getUserId(), roomId).subscribe(info -> {
            regulationState.setValue(info.regulation);
            freePrivateCount.setValue(info.freePrivate);
        }, this::log);
    }

    @SuppressLint("CheckResult")
    public void loadCoins() {
        getService(GiftReposity.class).getCoin(UserInfoManager.INSTANCE.getUserId()).subscribe(coinLiveData::setValue, this::log);
    }

    /** The guard of the week of the room loadRoomInfo was given. */
    @SuppressLint("CheckResult")
    public void loadGuardWeek() {
        // Uses the room id from the last loadRoomInfo call, or null if there was none.
        getService(RoomReposity.class).getGuardWeek(roomId).subscribe(guardWeekLiveData::setValue, this::log);
    }

    @SuppressLint("CheckResult")
    public void loadBanner(String roomId) {
        // The banner request is made without the room id.
        getService(RoomReposity.class).getBanner().subscribe(bannerLiveData::setValue, this::log);
    }

    @SuppressLint("CheckResult")
    public void loadNotices(String roomId) {
        getService(RoomReposity.class).getNotices(roomId).subscribe(noticeLiveData::setValue, this::log);
    }

    /**
     * The error is logged as a string only, so no LiveData changes on failure.
     */
    private void log(Throwable error) {
        LogUtil.error(String.valueOf(error));
    }
}
