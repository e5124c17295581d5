/*
 * Holds the gift panel's and the backpack's state as LiveData fed by the gift repository, with
 * each request keyed by the signed-in user's id. Failures from loading coins, loading the backpack
 * and using an item all land in the shared errorLiveData. A failed send is instead reported in
 * sendGiftLiveData, together with the rest of the send, so the panel can match it. Using an item
 * reloads the backpack after its answer. The gift list is fetched once and then served from
 * GiftModelProvide.
 */
package com.galmeto.lib_giftview.fragment;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;

import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.provide.GiftModelProvide;
import com.galmeto.lib_giftview.model.SendGiftBean;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.util.List;

import io.reactivex.functions.Consumer;

/** The gift panel's and the backpack's data: coins, the gift list, sends, the backpack and its use. */
public class GiftViewViewModel extends BaseViewModel {
    public final MutableLiveData<CoinBean> coinLiveData = new MutableLiveData<>();
    public final MutableLiveData<GiftModel> giftModelLiveData = new MutableLiveData<>();
    public final MutableLiveData<SendGiftBean> sendGiftLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<PackbackPropModel>> backpackLiveData = new MutableLiveData<>();
    /** What the server answered for a used backpack item (the gift, for a gift item). */
    public final MutableLiveData<GiftAnimationModel> propUsedLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    /**
     * Shared by loadCoin, loadBackpack and useProp. The posted value is the throwable's message,
     * which can be null.
     */
    private final Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) {
            errorLiveData.setValue(e.getMessage());
        }
    };

    public GiftViewViewModel(Application application, Bundle bundle) {
        super(application, bundle);
    }

    private GiftReposity reposity() {
        return getService(GiftReposity.class);
    }

    public void loadCoin() {
        reposity().getCoin(UserInfoManager.INSTANCE.getUserId()).subscribe(new Consumer<CoinBean>() {
            @Override
            public void accept(CoinBean coin) {
                coinLiveData.setValue(coin);
            }
        }, onError);
    }

    /** The kept list when there is one, else the server's. */
    public void loadGiftList() {
        // When an earlier load has already kept a list, the request is skipped, so later calls
        // show that same list.
        GiftModel kept = GiftModelProvide.get();
        if (kept != null) {
            giftModelLiveData.setValue(kept);
            return;
        }
        reposity().getGiftList(UserInfoManager.INSTANCE.getUserId()).subscribe(new Consumer<GiftModel>() {
            @Override
            public void accept(GiftModel model) {
                GiftModelProvide.set(model);
                // Posts what the provider returns after set, so observers see the kept value
                // rather than the raw answer.
                giftModelLiveData.setValue(GiftModelProvide.get());
            }
        }, onError);
    }

    public void sendGift(String liverId, final String receiverNick, final String receiverId, final GiftModel.GrabsBean grab,
                         final boolean isSendToLiver, final int quantity, final int comboTotal) {
        // Only quantity goes to the server; comboTotal and the receiver fields travel along into
        // the SendGiftBean.
        reposity().sendGift(UserInfoManager.INSTANCE.getUserId(), liverId, receiverId, grab.getId(), quantity)
                .subscribe(new Consumer<GiftAnimationModel.DataBean>() {
                    @Override
                    public void accept(GiftAnimationModel.DataBean data) {
                        sendGiftLiveData.setValue(new SendGiftBean(data, null, quantity, comboTotal, grab, receiverNick, receiverId, isSendToLiver));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A refusal yields a bean with null data and the error message, so success
                        // and failure both reach the same observer.
                        sendGiftLiveData.setValue(new SendGiftBean(null, e.getMessage(), quantity, comboTotal, grab, receiverNick, receiverId, isSendToLiver));
                    }
                });
    }

    public void loadBackpack() {
        reposity().getBackpack(UserInfoManager.INSTANCE.getUserId()).subscribe(new Consumer<List<PackbackPropModel>>() {
            @Override
            public void accept(List<PackbackPropModel> props) {
                backpackLiveData.setValue(props);
            }
        }, onError);
    }

    public void useProp(String liverId, PackbackPropModel prop) {
        reposity().useProp(UserInfoManager.INSTANCE.getUserId(), liverId, prop.getId()).subscribe(new Consumer<GiftAnimationModel>() {
            @Override
            public void accept(GiftAnimationModel gift) {
                // Posted before the reload is requested, so onPropUsed sees the answer ahead of
                // the refreshed backpack list.
                propUsedLiveData.setValue(gift);
                loadBackpack();
            }
        }, onError);
    }
}
