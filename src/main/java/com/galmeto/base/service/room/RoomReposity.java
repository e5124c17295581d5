package com.galmeto.base.service.room;

import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.LiveModel;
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
}
