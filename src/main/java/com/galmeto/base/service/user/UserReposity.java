package com.galmeto.base.service.user;

import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.config.AppHttpConfig;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserReposity {

    /** uid follows touid (type "follow"); source says where. */
    @FormUrlEncoded
    @POST(AppHttpConfig.FOLLOW_USER)
    Observable<FollowResponse> followUser(@Field("uid") long uid, @Field("type") String type,
                                          @Field("touid") String touid, @Field("source") String source);
}
