package com.galmeto.base.service.room;

import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.config.AppHttpConfig;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RoomReposity {

    /** Rooms of one list: hot, follow (followed hosts on air), recommend, newest or friend. */
    @FormUrlEncoded
    @POST(AppHttpConfig.LIVE_LIST)
    Observable<List<LiveModel>> getLiveList(@Field("uid") long uid, @Field("type") String type);

    @POST(AppHttpConfig.BANNER)
    Observable<List<BannerModel>> getBanner();

    /** What danmu and transfers cost the user and how many free ones are left. */
    @FormUrlEncoded
    @POST(AppHttpConfig.USEPROP_CONFIG)
    Observable<UsepropConfigModel> getUsepropConfig(@Field("uid") String uid);

    /** Pays for a danmu ("barrage") or a transfer ("transfer"): a free one, else coins. */
    @FormUrlEncoded
    @POST(AppHttpConfig.SEND_AND_BUY_DANMU)
    Observable<UsepropConfigModel> sendAndBuyDanmu(@Field("uid") String uid, @Field("roomId") String roomId,
                                                   @Field("type") String type, @Field("content") String content);

    /** Succeeds when the user may whisper; else fails with the reason. */
    @FormUrlEncoded
    @POST(AppHttpConfig.IS_SEND_WHISPER)
    Observable<Object> isSendWhisper(@Field("uid") String uid);
}
