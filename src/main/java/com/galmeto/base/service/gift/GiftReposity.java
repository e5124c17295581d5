/*
 * Declares the Retrofit endpoints for coins, the gift catalogue, gifting, the backpack and red
 * packets. Every method posts the form fields named by its @Field annotations to an AppHttpConfig
 * path. The parsed body is emitted through an RxJava Observable once it is subscribed. Apart from
 * uid, which is sent as a long, the user and room ids are sent as strings.
 */
package com.galmeto.base.service.gift;

import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.config.AppHttpConfig;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Gifts, the backpack and red packets on the server. */
public interface GiftReposity {

    /**
     * The uid's coin balance, parsed into a CoinBean.
     */
    @FormUrlEncoded
    @POST(AppHttpConfig.GIFT_COIN)
    Observable<CoinBean> getCoin(@Field("uid") long uid);

    /**
     * The gift catalogue as served for uid.
     */
    @FormUrlEncoded
    @POST(AppHttpConfig.GIFT_LIST)
    Observable<GiftModel> getGiftList(@Field("uid") long uid);

    /** Sends count of the gift to touid in liverId's room; the server takes the price times count from the coins. */
    @FormUrlEncoded
    @POST(AppHttpConfig.GIFT_SEND)
    Observable<GiftAnimationModel.DataBean> sendGift(@Field("uid") long uid, @Field("liverId") String liverId,
                                                     @Field("touid") String touid, @Field("grabId") String grabId,
                                                     @Field("count") int count);

    /**
     * The items in uid's backpack, one PackbackPropModel each.
     */
    @FormUrlEncoded
    @POST(AppHttpConfig.GIFT_BACKPACK)
    Observable<List<PackbackPropModel>> getBackpack(@Field("uid") long uid);

    /** Uses one backpack item in liverId's room; a gift item answers the gift as the room shows it. */
    @FormUrlEncoded
    @POST(AppHttpConfig.GIFT_BACKPACK_USE)
    Observable<GiftAnimationModel> useProp(@Field("uid") long uid, @Field("liverId") String liverId, @Field("propId") String propId);

    /** Sends a red packet of coin coins in count shares into liverId's room. */
    @FormUrlEncoded
    @POST(AppHttpConfig.REDPACK_SEND)
    Observable<RedpacketModel> sendRedpack(@Field("uid") long uid, @Field("liverId") String liverId,
                                           @Field("coin") int coin, @Field("count") int count);

    /** Grabs a share of the open red packet of liverId's room. */
    @FormUrlEncoded
    @POST(AppHttpConfig.REDPACK_GRAB)
    Observable<RedpacketModel> grabRedpack(@Field("uid") long uid, @Field("liverId") String liverId);
}
