/*
 * Exposes the gift panel to other modules through an ARouter route. requestGiftFragment builds a
 * new GiftAminViewFragment from the sender, liver and display flags, attaches the two listeners
 * and returns it. The provider holds the most recent fragment until release clears it. init and
 * setValue do nothing, and get always returns 0.
 */
package com.galmeto.lib_giftview;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

@Route(path = "/giftview/GiftAminViewFragment")
public class GiftProviderImpl implements IGifProvider {
    private GiftAminViewFragment fragment;

    @Override
    public void init(Context context) {

    }

    @Override
    public void setValue() {

    }

    @Override
    public int get() {
        return 0;
    }

    @Override
    public Fragment requestGiftFragment(String sendGiftPersonId, String nickName, String logo, String liverId,
                                        String firstChargeUrl, boolean isLiver, boolean isShowBackpack, GiftModuleListener giftModuleListener, BackpackListener backpackListener) {

        fragment = GiftAminViewFragment.newInstance(sendGiftPersonId, nickName, logo, liverId, firstChargeUrl,
                isLiver, isShowBackpack);
        // newInstance takes no listeners, so they are attached here. Each call replaces the
        // fragment held by this provider.
        fragment.setListeners(giftModuleListener, backpackListener);
        return fragment;
    }

    @Override
    public void release() {
        fragment = null;
    }
}
