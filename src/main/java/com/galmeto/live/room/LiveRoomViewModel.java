/*
 * Wraps the room repository's calls for the viewer screen. Each answer is posted to LiveData or,
 * for the room list, handed straight to the view. Entering and refreshing share one request. Both
 * link-mic methods send the same request and differ only in which LiveData receives the answer.
 * Most failures are only logged, but a failure to enter becomes a null room state and a failed
 * room list becomes an empty list.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.room.listener.NewChatRoomView;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;

import java.util.ArrayList;

/** The viewer room's data from the server: entering and leaving rooms, the room list, link-mic URLs. */
public class LiveRoomViewModel extends BaseViewModel {

    public final MutableLiveData<PushUrlModel> playUrlLiveData = new MutableLiveData<>();
    public final MutableLiveData<PushUrlModel> pushUrlLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> switchLiveData = new MutableLiveData<>();
    /** The viewer's state in the entered room; null when the room's live has ended. */
    public final MutableLiveData<EntenModel> entenLiveData = new MutableLiveData<>();

    public LiveRoomViewModel(Application application, Bundle bundle) {
        super(application, bundle);
    }

    @SuppressLint("CheckResult")
    public void enterRoom(String roomId) {
        getService(RoomReposity.class).enterRoom(UserInfoManager.INSTANCE.getUserId(), roomId)
                .subscribe(entenLiveData::setValue, error -> entenLiveData.setValue(null));
    }

    /** Enters the current room again. */
    public void refreshRoom(String roomId) {
        enterRoom(roomId);
    }

    @SuppressLint("CheckResult")
    public void exitRoom(String roomId) {
        getService(RoomReposity.class).exitRoom(UserInfoManager.INSTANCE.getUserId(), roomId)
                .subscribe(result -> { }, this::log);
    }

    /** Reports the room's failed stream; the answer says whether to move to another room. */
    @SuppressLint("CheckResult")
    public void reportRoomError(String hostUid, String myUid, String roomId) {
        getService(RoomReposity.class).reportRoomError(hostUid, myUid, roomId)
                .subscribe(switchLiveData::setValue, this::log);
    }

    /** Loads the room list again; the view hears it with requestCode and target. */
    @SuppressLint("CheckResult")
    public void loadLiveList(NewChatRoomView view, int requestCode, LiveModel target) {
        // Always asks for the "hot" list. On failure the view still hears back, with an empty list
        // and the same requestCode and target, so it can tell which request ended.
        getService(RoomReposity.class).getLiveList(UserInfoManager.INSTANCE.getUserId(), "hot")
                .subscribe(list -> view.onViewerListUpdated(list, requestCode, target),
                        error -> view.onViewerListUpdated(new ArrayList<>(), requestCode, target));
    }

    /** The host took the link: the viewer's push URL. */
    @SuppressLint("CheckResult")
    public void confirmLinkMic(String hostUid, String myUid) {
        // Sends the same request as joinLinkMic; only the receiving LiveData differs, so observers
        // of pushUrlLiveData and playUrlLiveData tell the two cases apart.
        getService(RoomReposity.class).linkMic(hostUid, myUid).subscribe(pushUrlLiveData::setValue, this::log);
    }

    /** The viewer pushes: the play URL of the linked streams. */
    @SuppressLint("CheckResult")
    public void joinLinkMic(String hostUid, String myUid) {
        getService(RoomReposity.class).linkMic(hostUid, myUid).subscribe(playUrlLiveData::setValue, this::log);
    }

    private void log(Throwable error) {
        // String.valueOf does not fail on a null throwable and logs the error's class and message.
        LogUtil.error(String.valueOf(error));
    }
}
