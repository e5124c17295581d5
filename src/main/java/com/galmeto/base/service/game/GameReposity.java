/*
 * Declares Retrofit endpoints for the room games: each call is a form-encoded POST to an
 * AppHttpConfig path, the annotated parameters go as named form fields, and the response body is
 * parsed into the Observable's type.
 */
package com.galmeto.base.service.game;

import com.galmeto.base.bean.FortifiedProp;
import com.galmeto.base.bean.FortifiedResult;
import com.galmeto.base.bean.LuckyPanResult;
import com.galmeto.base.bean.LuckyRecord;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.config.AppHttpConfig;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each method returns an RxJava Observable, so a request goes out only when it is subscribed; a
 * network or parse failure arrives as onError.
 */
public interface GameReposity {

    /** Buys drawNum draws of the pan type (1 lucky, 2 silver, 3 gold) in the room of auid. */
    @FormUrlEncoded
    @POST(AppHttpConfig.BUY_TURNPLATE)
    Observable<LuckyPanResult> buyTurnplate(@Field("uid") long uid, @Field("auid") int auid, @Field("type") int type, @Field("num") int drawNum);

    /** The user's draw history, newest first, one page of it. */
    @FormUrlEncoded
    @POST(AppHttpConfig.TURNPLATE_RECORD_LOG)
    Observable<CommonListResult<LuckyRecord>> getTurnplateRecordLog(@Field("uid") long uid, @Field("page") int page);

    /** The user's props that the furnace can fortify. */
    @FormUrlEncoded
    @POST(AppHttpConfig.INTENSIFY_PROPS)
    Observable<List<FortifiedProp>> getIntensifyProps(@Field("uid") long uid);

    /** One furnace try on the prop: its price leaves the coins; one of it goes on success. */
    @FormUrlEncoded
    @POST(AppHttpConfig.INTENSIFY_POT)
    Observable<FortifiedResult> intensifyPot(@Field("uid") long uid, @Field("id") String id);
}
