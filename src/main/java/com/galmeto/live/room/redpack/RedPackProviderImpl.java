/*
 * Registered with ARouter at the path below, so other modules reach the red packet dialog through
 * the interface. init does nothing. getRoomSendDialog builds a RedpackSendDialog and passes the
 * sent-callback on unchanged.
 */
package com.galmeto.live.room.redpack;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bridge.IRedPackProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The red packet module on /redenvelopes/open. */
@Route(path = "/redenvelopes/open")
public class RedPackProviderImpl implements IRedPackProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public DialogFragment getRoomSendDialog(String hostUid, String hostName, Function2<DialogFragment, RedpacketModel, Unit> onSent) {
        return RedpackSendDialog.newInstance(hostUid, hostName, onSent);
    }
}
