/*
 * Fills the three route-argument fields of a ViewerLiveRoomActivity from the activity's launching
 * Intent when ARouter injects it. liveModel is read as a Parcelable extra, and entenModel and
 * roomList (key "ROOM_LIST") as Serializable extras. A missing extra leaves its field null and
 * only writes an error log, so the activity has to cope with nulls itself.
 */
package com.galmeto.live.room.ViewerActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;

public class ViewerLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ViewerLiveRoomActivity substitute = (ViewerLiveRoomActivity)target;
    // Reads getIntent() at call time, so it must run once the activity has its Intent;
    // ViewerLiveRoomActivity calls inject at the start of setViewData.
    substitute.liveModel = (LiveModel) substitute.getIntent().getParcelableExtra("liveModel");
    if (null == substitute.liveModel) {
      Log.e("ARouter::", "The field 'liveModel' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    substitute.entenModel = (EntenModel) substitute.getIntent().getSerializableExtra("entenModel");
    if (null == substitute.entenModel) {
      Log.e("ARouter::", "The field 'entenModel' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    substitute.roomList = (ArrayList<LiveModel>) substitute.getIntent().getSerializableExtra("ROOM_LIST");
    if (null == substitute.roomList) {
      Log.e("ARouter::", "The field 'roomList' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
  }
}
