/*
 * Declares the Retrofit endpoints behind a live room and the lists around it: room lists and
 * banners, entering and leaving, audience and ranks, linking and PK answers, paid danmu, starting
 * a live, tasks and sharing. Each method becomes a POST to its AppHttpConfig path. Methods with
 * @Field parameters are form-encoded, and the body is parsed into the type that the RxJava
 * Observable emits once subscribed. Methods typed Observable<Object> matter only for success or
 * failure, because their body is never read. The user id goes as a long in some methods and as a
 * string in others.
 */
package com.galmeto.base.service.room;

import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.RankingListModel;
import com.galmeto.base.bean.RoomInfoModel;
import com.galmeto.base.bean.ShareModel;
import com.galmeto.base.bean.StartLiveModel;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.TaskModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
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

    /** Enters the room: the viewer's state in it; refused when its live has ended. */
    @FormUrlEncoded
    @POST(AppHttpConfig.LIVE_ENTER)
    Observable<EntenModel> enterRoom(@Field("uid") long uid, @Field("roomId") String roomId);

    /**
     * Tells the server that the viewer left roomId; the body is not read, so only completion or
     * error matters.
     */
    @FormUrlEncoded
    @POST(AppHttpConfig.LIVE_EXIT)
    Observable<Object> exitRoom(@Field("uid") long uid, @Field("roomId") String roomId);

    /** Reports that the room's stream failed: true when its live has ended (move to another room). */
    @FormUrlEncoded
    @POST(AppHttpConfig.LIVE_ERROR)
    Observable<Boolean> reportRoomError(@Field("hostUid") String hostUid, @Field("uid") String uid, @Field("roomId") String roomId);

    /** The room's audience, its count and six-rank. */
    @FormUrlEncoded
    @POST(AppHttpConfig.LIVE_STATUS)
    Observable<CommonListResult<MamberModel>> getRoomStatus(@Field("roomId") String roomId);

    /** Whether the room socket is on. */
    @FormUrlEncoded
    @POST(AppHttpConfig.LIVE_SWITCH)
    Observable<Switch> getRoomState(@Field("uid") long uid);

    /**
     * The room's hot rank, wrapped in CommonParseModel.
     */
    @FormUrlEncoded
    @POST(AppHttpConfig.HOT_RANK)
    Observable<CommonParseModel<HotrankModel>> getHotRank(@Field("roomId") String roomId);

    /** The viewer's push and play URLs for linking with the host. */
    @FormUrlEncoded
    @POST(AppHttpConfig.LINK_MIC)
    Observable<PushUrlModel> linkMic(@Field("hostUid") String hostUid, @Field("uid") String uid);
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

    /** Reports that the user follows a transfer danmaku into another room. */
    @FormUrlEncoded
    @POST(AppHttpConfig.LIVE_TRANSFER)
    Observable<Object> transfer(@Field("uid") String uid);

    /** The watch-time achievement was reached. */
    @FormUrlEncoded
    @POST(AppHttpConfig.WATCH_ACHIEVEMENT)
    Observable<Object> zscallback(@Field("uid") long uid);
    /** Answers the PK invitation pkId: type 1 accepts, 2 rejects; checked is the option box (1 or 0). */
    @FormUrlEncoded
    @POST(AppHttpConfig.RECEIVE_PK)
    Observable<Object> receivePKRequest(@Field("pkId") String pkId, @Field("uid") String userId,
                                        @Field("type") int type, @Field("checked") int checked);

    /** Withdraws the user's waiting PK invitation to the anchor. */
    @FormUrlEncoded
    @POST(AppHttpConfig.CANCEL_PK)
    Observable<Object> cancelPKRequest(@Field("uid") String userId, @Field("touid") String anchorUid);

    /** Starts the host's live (private with a password): its push URL, play URLs and tags. */
    @FormUrlEncoded
    @POST(AppHttpConfig.LIVE_START)
    Observable<StartLiveModel> startLive(@Field("uid") long uid, @Field("password") String password, @Field("type") String type,
                                         @Field("roomId") String roomId, @Field("lat") double lat, @Field("lng") double lng,
                                         @Field("city") String city);

    /** Whether the room's tools are limited and how many free private messages the user has left. */
    @FormUrlEncoded
    @POST(AppHttpConfig.ROOM_INFO)
    Observable<RoomInfoModel> getRoomInfo(@Field("uid") long uid, @Field("roomId") String roomId);

    /** The host's guard of the week: the fan who gave most in seven days. */
    @FormUrlEncoded
    @POST(AppHttpConfig.GUARD_WEEK)
    Observable<GuardWeek> getGuardWeek(@Field("roomId") String roomId);

    /**
     * The room's notice lines, one string each.
     */
    @FormUrlEncoded
    @POST(AppHttpConfig.NOTICES)
    Observable<List<String>> getNotices(@Field("roomId") String roomId);

    /** The rooms on air of the host's family, with its name and level. */
    @FormUrlEncoded
    @POST(AppHttpConfig.FAMILY_LIVE_LIST)
    Observable<CommonListResult<LiveModel>> getFamilyLiveList(@Field("roomId") String roomId);

    /** The live rooms' hosts by watch count. */
    @POST(AppHttpConfig.HOT_RANK_LIST)
    Observable<List<RankingListModel>> getHotRankList();

    /** What a share of the room says and links to. */
    @FormUrlEncoded
    @POST(AppHttpConfig.SHARE)
    Observable<ShareModel> share(@Field("uid") long uid, @Field("roomId") String roomId);

    /** The daily tasks with the user's progress. */
    @FormUrlEncoded
    @POST(AppHttpConfig.TASK_LIST)
    Observable<List<TaskModel>> getTasks(@Field("uid") long uid);

    /** Finishes a task (a watch task once its time is watched); its reward goes to the coins. */
    @FormUrlEncoded
    @POST(AppHttpConfig.TASK_FINISH)
    Observable<List<TaskModel>> finishTask(@Field("uid") long uid, @Field("taskId") String taskId);

    /** Finishes the watch tasks whose time the user has watched. */
    @FormUrlEncoded
    @POST(AppHttpConfig.TASK_REFRESH)
    Observable<List<TaskModel>> refreshTasks(@Field("uid") long uid);
}
