/*
 * Backs the send dialog. loadConfig fetches the prices and free counts for the current user into
 * configLiveData. countWhisper reports whisper events to the analytics SDK.
 */
package com.galmeto.live.room;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.ut.AppCache;
import com.umeng.analytics.MobclickAgent;

/** The send dialog's data: the prices and free counts of danmu and transfers. */
public class SendMessageViewModel extends ViewModel {
    final MutableLiveData<UsepropConfigModel> configLiveData = new MutableLiveData<>();

    /** Loads the prices and free counts into configLiveData. */
    void loadConfig() {
        // Fetches through ReposityManager because this is a plain ViewModel. Errors are swallowed,
        // so configLiveData stays null until the first success and keeps its old value after later
        // failures.
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .getUsepropConfig(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(configLiveData::setValue, e -> { });
    }

    /** Counts a whisper for the analytics: "0" chosen, "1" sent. */
    void countWhisper(String type) {
        // The event id is "whisper_" plus the type, so "0" gives "whisper_0".
        MobclickAgent.onEvent(AppCache.getContext(), "whisper_" + type);
    }
}
