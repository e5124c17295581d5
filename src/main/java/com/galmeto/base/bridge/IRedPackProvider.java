package com.galmeto.base.bridge;

import android.support.v4.app.DialogFragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galmeto.base.bean.RedpacketModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The red packet module, found on /redenvelopes/open. */
public interface IRedPackProvider extends IProvider {

    /** The dialog that sends a red packet into the room of hostUid; onSent hears of each packet sent. */
    DialogFragment getRoomSendDialog(String hostUid, String hostName, Function2<DialogFragment, RedpacketModel, Unit> onSent);
}
