/*
 * Declares the Retrofit endpoints for a user's social and account data: following, profile,
 * wallet, fan ranking and noble levels. Each is a form-encoded POST to its AppHttpConfig path, and
 * an RxJava Observable emits the parsed body once subscribed.
 */
package com.galmeto.base.service.user;

import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.MyWalletModel;
import com.galmeto.base.bean.RankingListModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.ViphonorModel;
import com.galmeto.base.config.AppHttpConfig;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * uid goes as a long everywhere except getFansRank, where the ranked user's id is a string.
 */
public interface UserReposity {

    /** uid follows touid (type "follow"); source says where. */
    @FormUrlEncoded
    @POST(AppHttpConfig.FOLLOW_USER)
    Observable<FollowResponse> followUser(@Field("uid") long uid, @Field("type") String type,
                                          @Field("touid") String touid, @Field("source") String source);

    /**
     * The full profile of uid, the same UserInfo type that MessageSender reads when it builds chat
     * lines.
     */
    @FormUrlEncoded
    @POST(AppHttpConfig.USER_INFO)
    Observable<UserInfo> getUserInfo(@Field("uid") long uid);

    @FormUrlEncoded
    @POST(AppHttpConfig.MY_WALLET)
    Observable<MyWalletModel> getMyWallet(@Field("uid") long uid);

    /** The fans who gave most to uid in the period: day, week, month or all. */
    @FormUrlEncoded
    @POST(AppHttpConfig.FANS_RANK)
    Observable<List<RankingListModel>> getFansRank(@Field("uid") String uid, @Field("type") String type);

    /** The noble levels, uid's current one and what keeping it or reaching the next takes. */
    @FormUrlEncoded
    @POST(AppHttpConfig.VIPHONOR)
    Observable<ViphonorModel> getViphonor(@Field("uid") long uid);
}
