/*
 * ARouter provider contract for the gift module. A caller requests a gift panel fragment for one
 * receiver in one room. The request passes flags for the host's own view and for showing the
 * backpack, along with a gift listener and a backpack listener.
 */
package com.galmeto.base.bridge;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;

/** The gift panel module, found on /giftview/GiftAminViewFragment. */
public interface IGifProvider extends IProvider {

    void setValue();

    int get();

    /** The gift panel for a receiver (id, nickname, avatar) in the room of liverId. */
    Fragment requestGiftFragment(String receiveId, String nickName, String avatar, String liverId, String firstChargeUrl,
                                 boolean isLiver, boolean isShowBackpack, GiftModuleListener giftModuleListener,
                                 BackpackListener backpackListener);

    void release();
}
