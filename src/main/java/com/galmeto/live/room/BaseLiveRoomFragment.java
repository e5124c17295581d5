/*
 * Runs the shared part of a live-room screen. It binds view-model LiveData to the header, banner
 * and chat list, and runs a one-second timer that reloads room status and hot rank. Room IM
 * traffic arrives through a RoomMessageProcess listener. Chat, follow, share, gift, danmaku and
 * red-packet actions are sent through MessageSender on the chat-room conversation, and most of
 * them are also drawn locally at once. onAttach supplies roomInterface, initData creates the
 * message processor, and initView finds the views that setViewData wires into adapters and
 * animation factories. setRoomInfo must run before loadRoomData, because that method reads
 * liveModel and roomExtra. Incoming and outgoing gifts both pass through onGiftReceived, which
 * chooses between the big-gift web animation and the lane animation queue, and which queues the
 * caller's own gifts with a multiplier of 500 or more for a full-screen multiplier show.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.event.EventWatchLive;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.base.bridge.ShowMessageInterface;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.HGAlertDialog;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.manager.DanmakuActionManager;
import com.galmeto.danmaku.manager.DanmakuActionManagercs;
import com.galmeto.danmaku.manager.TopNotifyDanmakuManager;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.DanmakuChannel;
import com.galmeto.danmaku.view.Danmakuchuansong;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.ChatMsgAdapter;
import com.galmeto.live.room.adapter.MyRewardAdapter;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.GuardDialog;
import com.galmeto.live.room.dialog.HotRankPop;
import com.galmeto.live.room.dialog.PersonalInfoFragmengDailog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.dialog.UpgradePop;
import com.galmeto.live.room.giftAnimation.AnimationFactory;
import com.galmeto.live.room.giftAnimation.BigAnimationFactory;
import com.galmeto.live.room.giftAnimation.GiftCongratsView;
import com.galmeto.live.room.giftAnimation.GiftShowView;
import com.galmeto.live.room.giftAnimation.ShowbiggrabWebFragment;
import com.galmeto.live.room.listener.BaseRoomInterface;
import com.galmeto.live.room.listener.HotRankCallback;
import com.galmeto.live.room.redpack.RedpackView;
import com.galmeto.live.room.sanguo.SanguoFragment;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.RoomBannerViewer;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat-line taps come back through ChatMsgAdapter.AdapterCallBack to onClickUser, and
 * ShowMessageInterface ties the fragment to outside message display. The viewModel field inherited
 * from BaseFragment is typed as RoomFragmentViewModel.
 */
public abstract class BaseLiveRoomFragment<M extends RoomFragmentViewModel> extends BaseFragment<RoomFragmentViewModel> implements ShowMessageInterface, ChatMsgAdapter.AdapterCallBack {

    /**
     * Assigned in onAttach by casting the host Context, so the hosting activity must implement
     * BaseRoomInterface or the attach throws ClassCastException.
     */
    protected BaseRoomInterface roomInterface;

    /**
     * Set only by setRoomInfo. It carries the mute flag that gates red-packet grabs and the send
     * dialog, the follow state, the double-level expiry, the onimg, the VIP level and the wapurl.
     */
    protected EntenModel roomExtra;
    /**
     * Created in initData with a RoomMessageListener. It delivers nothing useful to this fragment
     * until loadRoomData calls setListening(true).
     */
    protected RoomMessageProcess roomMessageProcess;

    protected Danmakuchuansong danmakuChuanSongView;
    protected DanmakuChannel danmakuChannel;
    protected TopNotifyAnimDanmu topDanmuOne;
    protected TopNotifyAnimDanmu topDanmuTwo;

    protected RoomBannerViewer bannerViewer;
    protected AnimationFactory animationFactory;
    protected BigAnimationFactory bigAnimationFactory;
    protected MyRewardAdapter myRewardAdapter;
    protected NobleEnterAniFragment nobleEnterFragment;//入场动画
    /**
     * First read from the argument bundle in initData and then replaced by the AV room id in
     * setRoomInfo. isSelfRoom compares it with the current user's uid.
     */
    protected String roomId;
    protected TCChatRoomMgr chatRoomMgr;
    /**
     * The refresh timer and its task are always replaced together by startRefreshTimer and
     * cancelled together by stopRefreshTimer.
     */
    TimerTask refreshTask;

    protected boolean enabledFlag;
    protected boolean activeFlag;

    /**
     * Created once in showSendMessageDialog and reused. The giftDialogFragment below is built anew
     * on every showGiftDialog call.
     */
    SendMessageFragment sendMessageFragment;
    GiftDialogFragment giftDialogFragment;

    private Vibrator vibrator;   //振动
    private MediaPlayer mediaPlayer;  //音乐
    private DanmakuActionManager danmakuActionManager;
    private DanmakuActionManagercs danmakuActionManagerCs;
    private TopNotifyDanmakuManager topNotifyDanmakuManager;
    private RecyclerView rewardRecyclerView;
    private ShowbiggrabWebFragment bigGrabWebFragment;
    Timer refreshTimer;
    GiftShowView giftShowA;
    GiftShowView giftShowB;
    GiftShowView giftShowC;
    GiftShowView giftShowD;

    GiftCongratsView giftCongratsA;
    GiftCongratsView giftCongratsB;
    GiftCongratsView giftCongratsC;
    GiftCongratsView giftCongratsD;

    ImageView bigGifHead;
    ImageView bigGifIconVip;
    ImageView bigGifIconSVip;
    SVGAImageView svgaBigGift;
    TextView bigGifUserId;
    TextView bigGifContent;
    RelativeLayout bigGiftView;
    RelativeLayout myselfBigAnimationRoot;
    LinearLayout myselfWinLayout;
    HotRankPop hotRankPop;

    protected LiveRoomHeadView headView;
    protected SanguoFragment sanguoFragment;
    protected RedpackView redpackView;
    SVGAImageView rewardSvgaView;

    protected ChatMsgAdapter chatMsgAdapter;

    protected ListView chatLineListView;
    protected LiveModel liveModel;

    /**
     * Counts only the interactions reported with joined == false. Joins are logged but not
     * counted.
     */
    protected int interactCount = 0;
    /**
     * Backing list of chatMsgAdapter. Notice lines (action 13) go to index 0, and every other line
     * is appended at the end.
     */
    protected ArrayList<ChatLineModel> chatLines = new ArrayList<>();
    /**
     * Vibrator pattern in milliseconds, alternating off and on: wait 100, vibrate 10, wait 100,
     * vibrate 1000. showMultiplier plays it once with repeat index -1.
     */
    long[] vibratePattern = {100, 10, 100, 1000};// 抖动方式
    /**
     * appendChatLine discards any line whose userId equals this value.
     */
    protected String selfUserId = "";
    /**
     * FIFO of the caller's own gifts with a multiplier of 500 or more. Index 0 is the one playing
     * now, and it is removed when its SVGA reaches frame 1000.
     */
    protected ArrayList<GiftAnimationModel> pendingBigGifts = new ArrayList<>();
    /**
     * Backing list of myRewardAdapter. onGiftReceived adds only gifts that carry a positive
     * multiplier and were sent under the current user's nickname.
     */
    protected List<GiftAnimationModel> rewardList = new ArrayList<>();
    /**
     * 0 makes the socket call createRoom and the viewer label reads "观众". 1 labels the count
     * "人观看". Any non-zero value makes the socket call joinRoom.
     */
    protected int roomType = 0;

    protected MessageSender messageSender = new MessageSender();
    /**
     * Records the uid of the last personal card that was opened.
     */
    private String selectedPeerId = "";
    /**
     * The displayed viewer count is baseViewerCount + viewerDelta. For example, base 120 with two
     * joins and one leave shows 121.
     */
    protected long viewerDelta = 0; //用户加入离开消息所产生的变化
    protected long baseViewerCount = 0;  //网络数据基本数值

    protected GiftListener giftListener = new GiftListener();
    protected BackpackIml backpackListener = new BackpackIml();
    protected MessageSendCallback messageSendCallback = new MessageSendCallback();

    /**
     * The socket may report outside the main thread, and LiveData.setValue must run on the main
     * thread, hence the runOnUiThread hop. count is forced to 0, so a socket list never supplies
     * baseViewerCount in updateViewerList; only the network list does.
     */
    private SocketIOUtils.RefreshMemberListener refreshMemberListener = new SocketIOUtils.RefreshMemberListener() {
        @Override
        public void onRefreshMember(final String data) {
            LogUtil.debug("获取房间观众列表Socket" + data);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonListResult<MamberModel> res = (CommonListResult<MamberModel>) JsonUtil.fromJson(data, new TypeToken<CommonListResult<MamberModel>>() {
                    }.getType());
                    res.count = 0;
                    viewModel.viewerListLiveData.setValue(res);
                }
            });
        }
    };

    /**
     * 绑定Viewmodel的数据通知
     */
    @Override
    protected void observeLiveData() {
        // Each observer is tied to this fragment's lifecycle, so it stops once the fragment is
        // destroyed.
        viewModel.socketSwitchLiveData.observe(this,this::onSocketSwitch);
        viewModel.viewerListLiveData.observe(this, this::updateViewerList);

        viewModel.hotRankLiveData.observe(this, this::updateHotRank);
        viewModel.coinLiveData.observe(this, BaseLiveRoomFragment::onCoinChanged);

        viewModel.guardWeekLiveData.observe(this,this::updateGuardWeek);
        viewModel.bannerLiveData.observe(this,this::updateBanner);

        viewModel.noticeLiveData.observe(this,this::showNotices);

    }


    /**
     * When the switch is on and the socket is already authenticated, it creates (roomType 0) or
     * joins the room at once. When it is not authenticated, it opens the socket with the user id
     * and token and defers the same create/join to OnAuthed. When the switch is off, it closes the
     * socket and falls back to a network status load.
     */
    private void onSocketSwitch(Switch data) {
        LogUtil.debug("socket是否需要打开："+data.isSwitchs());
        if (data.isSwitchs()) {
            if (SocketIOUtils.getInstance().getAuthed()) {
                if (roomType == 0) {
                    //开启
                    SocketIOUtils.getInstance().createRoom(liveModel.getChatRoomId());
                } else {
                    SocketIOUtils.getInstance().joinRoom(liveModel.getChatRoomId());
                }
            }else
            {
                // The user id is turned into a String by concatenating it with "".
                SocketIOUtils.getInstance().onCreateSocket(""+UserInfoManager.INSTANCE.getUserId(),UserInfoManager.INSTANCE.getUserToken());
                SocketIOUtils.getInstance().setAuthListener(new SocketIOUtils.AuthListener() {
                    @Override
                    public void OnAuthed() {
                        if (roomType == 0) {
                            //开启
                            SocketIOUtils.getInstance().createRoom(liveModel.getChatRoomId());
                        } else {
                            SocketIOUtils.getInstance().joinRoom(liveModel.getChatRoomId());
                        }
                    }

                    @Override
                    public void onDisconnect() {

                    }
                });
            }
        } else {
            //关闭
            SocketIOUtils.getInstance().closeSocket();
            //Socket关闭以后使用联网判断
            viewModel.loadRoomStatus(roomId);
        }
    }

    /**
     * The audience avatars and the six-rank are refreshed on every list. baseViewerCount is
     * latched only while it is still 0, so a list that reports count 0 leaves it open for the next
     * one.
     */
    private void updateViewerList(CommonListResult<MamberModel> data) {
        headView.setAudience(data.data);
        if (baseViewerCount == 0) {
            baseViewerCount = data.count;
            updateViewerCount();
        }
        headView.setSixRank(data.sixrank);

    }

    /**
     * Nothing is drawn when there is no current entry. Otherwise the rank index is turned into a
     * String for the header.
     */
    private void updateHotRank(CommonParseModel<HotrankModel> data) {
        if (data.data.getCurrent() != null)
            headView.setHotRank(data.message, (data.data.getCurrent().getMyinx()) + "");
    }

    private static void onCoinChanged(CoinBean data) {
    }


    private void updateGuardWeek(GuardWeek data) {
        headView.setGuardWeek(data);
    }

    /**
     * The list is raw-typed and is passed unchanged to the banner view together with the activity
     * and room id.
     */
    private void updateBanner(List data) {
        bannerViewer.setBanners(getActivity(), roomId, data);
    }

    /**
     * Each notice goes in as action 13, which appendChatLine inserts at index 0, so later notices
     * end up above earlier ones. For notices [A, B] the list reads B, A, and then older lines.
     */
    private void showNotices(List<String> data) {
        for (int i = 0; i < data.size(); i++) {
            addChatMessage(13, data.get(i));
        }
    }

    /**
     * 描述：初始化页面数据，从外部接收参数
     *
     * @param savedInstanceState 外部传入的参数组
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects a non-null bundle holding "roomId". setRoomInfo later overwrites the value.
        roomId = savedInstanceState.getString("roomId");
        roomMessageProcess = new RoomMessageProcess(getActivity(), new RoomMessageListener(), roomId);
        // Registers on the SocketIOUtils singleton, so whichever room fragment registered last
        // receives the member-list pushes.
        SocketIOUtils.getInstance().setRefreshMemberListener(refreshMemberListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        roomInterface=(BaseRoomInterface)context;
    }

    /**
     * 设置房间初始的数据
     */
    public void setRoomInfo(LiveModel liveModel, EntenModel roomExtra) {
        // Stores the room models and switches roomId to the AV room id. This must run before
        // loadRoomData, which dereferences roomExtra and liveModel.
        this.liveModel = liveModel;
        this.roomExtra = roomExtra;
        roomId = this.liveModel.getAvRoomId();
    }

    /**
     * Does nothing unless the fragment is attached. Otherwise it restarts the timer, fires the
     * view-model loads whose results come back through the observers from observeLiveData, and
     * starts the double-level countdown. It then copies the room-specific onimg, VIP level and
     * member flag into the cached UserInfo, so that chat lines built locally by buildChatLine show
     * them.
     */
    public void loadRoomData() {
        if (!isAdded()) {
            return;
        }
        startRefreshTimer();
        viewModel.loadRoomInfo(roomId);
        viewModel.loadHotRank(roomId);
        viewModel.loadCoins();
        viewModel.loadGuardWeek();
        viewModel.loadBanner(roomId);
        viewModel.loadNotices(roomId);
        // The expiry is in epoch seconds, and the countdown takes the remaining seconds. With
        // expiry 1,000,600 and now 1,000,000, it counts down 600 seconds.
        long expireTime = roomExtra.getExpireDoubleLevel();
        long nowTime = System.currentTimeMillis() / 1000;
        headView.startDoubleLevelCountdown(expireTime - nowTime);
        roomMessageProcess.setListening(true);
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // An empty room onimg clears the cached one instead of leaving a badge from an earlier
        // room.
        if (!TextUtils.isEmpty(roomExtra.getOnimg())) {
            userInfo.getVip().setOnimg(roomExtra.getOnimg());
        } else {
            userInfo.getVip().setOnimg("");
        }
        userInfo.getVip().setLevel(roomExtra.getVipLevel());

        userInfo.setMember(roomExtra.isMember());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        viewModel.loadRoomStatus(roomId);
        IConversationProvider provider = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        provider.refreshMessage();
    }

    /**
     * Incremented on the Timer thread, not the UI thread. periodicRefresh reads it as a tick
     * number.
     */
    protected int tickCount = 0;

    /**
     * Any earlier timer is stopped first so that repeated calls never stack timers. The first tick
     * comes after 1000 ms and then every 1000 ms, and each tick runs on the Timer's own thread.
     */
    protected void startRefreshTimer() {
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                periodicRefresh();
            }
        };
        refreshTimer.schedule(refreshTask, 1000, 1000);
    }

    /**
     * Safe to call when nothing is running. Both references are cleared so the next
     * startRefreshTimer builds fresh objects.
     */
    protected void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * With one tick per second, ticks 10, 20, 30 and so on reload both the room status and the hot
     * rank, that is, about every ten seconds.
     */
    protected void periodicRefresh() {
        if (tickCount % 10 == 0) {
            viewModel.loadRoomStatus(roomId);
        }
        if(tickCount % 10 == 0){
            viewModel.loadHotRank(roomId);
        }
    }


    /**
     * 初始化控件
     *
     * @param view 控件
     */
    @Override
    protected void initView(View view) {
        // Every view the rest of the fragment uses is looked up here, so the subclass layout must
        // contain all of these ids.
        danmakuChuanSongView = view.findViewById(R.id.danmu_chuansong);
        danmakuChannel = view.findViewById(R.id.danmu_quanzhan);
        topDanmuOne = view.findViewById(R.id.top_danmu_one);
        topDanmuTwo = view.findViewById(R.id.top_danmu_two);
        giftShowA = view.findViewById(R.id.giftShowA);
        giftShowB = view.findViewById(R.id.giftShowB);
        giftShowC = view.findViewById(R.id.giftShowC);
        giftShowD = view.findViewById(R.id.giftShowD);

        giftCongratsA = view.findViewById(R.id.giftCongratsA);
        giftCongratsB = view.findViewById(R.id.giftCongratsB);
        giftCongratsC = view.findViewById(R.id.giftCongratsC);
        giftCongratsD = view.findViewById(R.id.giftCongratsD);

        bigGifHead = view.findViewById(R.id.BigGif_head);
        bigGifIconVip = view.findViewById(R.id.BigGif_iconVip);

        bigGifIconSVip = view.findViewById(R.id.BigGif_iconVVip);
        svgaBigGift = view.findViewById(R.id.svgaBigGift);
        bigGifUserId = view.findViewById(R.id.BigGif_userId);
        bigGifContent = view.findViewById(R.id.BigGif_content);
        bigGiftView = view.findViewById(R.id.BigGiftView);
        myselfBigAnimationRoot = view.findViewById(R.id.rlMyselfBigAnimationRoot);
        myselfWinLayout = view.findViewById(R.id.llMyselfWin);
        rewardSvgaView = view.findViewById(R.id.rewardSvgaView);
        rewardRecyclerView = view.findViewById(R.id.rcvMyReward);
        chatLineListView = view.findViewById(R.id.rcvChatLine);
        bannerViewer = view.findViewById(R.id.bannerRoom);
        redpackView = view.findViewById(R.id.redpackView);
        // When a red packet is grabbed and roomExtra is not muted, the text and uid go to the room
        // as action 260. The local chat line is added only after the send succeeds. When muted,
        // only the no-speak toast is shown.
        redpackView.setOnGrabbedListener(new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String uid, String text) {
                //红包回调
                LogUtil.debug("点击了抢红包"+text);

                if (!roomExtra.getIsnowords()){
                    UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
                    messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 260, userInfo, text, "0",uid, "", "", new TIMValueCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            // Only error code 10017 gets feedback, the same no-speak toast. Other
                            // send errors are silent.
                            if (code == 10017) {
                                ToastUtil.showToast(getActivity(), getString(R.string.tips_chat_message_nospeek));
                            }
                        }
                        @Override
                        public void onSuccess(Object o) {
                            onMessageSent((TIMMessage) o);
                        }
                        public void onMessageSent(TIMMessage data) {
                            addChatMessageWithExtra(260, text,"");
                        }
                    });
                }else {
                    ToastUtil.showToast(getActivity(), getString(R.string.tips_chat_message_nospeek));
                }

                return null;
            }
        });
    }

    /**
     * 设置默认数据集和数据
     *
     * @param savedInstanceState 外部传入的参数组
     */
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // chatRoomMgr comes from the host, which onAttach must already have set. Each of the four
        // animation slots pairs the GiftShowView and the GiftCongratsView with the same letter.
        chatRoomMgr = roomInterface.getChatRoomMgr();

        bigAnimationFactory = new BigAnimationFactory();
        animationFactory = new AnimationFactory(mContext);
        animationFactory.bindSlot1Views(giftShowA.getLaneLayout(), giftShowA.getNameView(), giftShowA.getDescView(), giftShowA.getBadgeView(), giftShowA.getDigitsLayout(), giftShowA.getMultipleView(), giftShowA.getGiftView(), giftShowA.getAvatarView(), giftShowA.getExtraLayout(), giftCongratsA.getMultipleLayout(), giftCongratsA.getRewardBackView(), giftCongratsA.getRootLayout());
        animationFactory.bindSlot2Views(giftShowB.getLaneLayout(), giftShowB.getNameView(), giftShowB.getDescView(), giftShowB.getBadgeView(), giftShowB.getDigitsLayout(), giftShowB.getMultipleView(), giftShowB.getGiftView(), giftShowB.getAvatarView(), giftShowB.getExtraLayout(), giftCongratsB.getMultipleLayout(), giftCongratsB.getRewardBackView(), giftCongratsB.getRootLayout());
        animationFactory.bindSlot3Views(giftShowC.getLaneLayout(), giftShowC.getNameView(), giftShowC.getDescView(), giftShowC.getBadgeView(), giftShowC.getDigitsLayout(), giftShowC.getMultipleView(), giftShowC.getGiftView(), giftShowC.getAvatarView(), giftShowC.getExtraLayout(), giftCongratsC.getMultipleLayout(), giftCongratsC.getRewardBackView(), giftCongratsC.getRootLayout());
        animationFactory.bindSlot4Views(giftShowD.getLaneLayout(), giftShowD.getNameView(), giftShowD.getDescView(), giftShowD.getBadgeView(), giftShowD.getDigitsLayout(), giftShowD.getMultipleView(), giftShowD.getGiftView(), giftShowD.getAvatarView(), giftShowD.getExtraLayout(), giftCongratsD.getMultipleLayout(), giftCongratsD.getRewardBackView(), giftCongratsD.getRootLayout());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // appendChatLine and onGiftReceived add to chatLines and rewardList and then call
        // notifyDataSetChanged on these adapters.
        myRewardAdapter = new MyRewardAdapter(R.layout.item_my_reward_msg, rewardList);
        rewardRecyclerView.setAdapter(myRewardAdapter);
        rewardRecyclerView.setLayoutManager(layoutManager);
        chatMsgAdapter = new ChatMsgAdapter(mContext, R.layout.item_chat_line, chatLines, this);
        chatLineListView.setAdapter(chatMsgAdapter);
        chatMsgAdapter.notifyDataSetChanged();

        vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        // MediaPlayer.create returns a player that is already prepared, so showMultiplier can call
        // start directly. It is released in onDestroyView.
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.bei_music);
        // Paired with the unregister in onDestroyView. Registering twice without it would make
        // EventBus throw.
        EventBus.getDefault().register(this);

        initDanmaku();
    }

    /**
     * Sets up three managers: full-screen danmaku, transfer danmaku with a click listener, and top
     * notifications spread over two lanes. Each lane also receives a reference back to its
     * manager.
     */
    private void initDanmaku() {
        danmakuActionManager = new DanmakuActionManager();
        danmakuChannel.setManager(danmakuActionManager);
        danmakuActionManager.addLane(danmakuChannel);
        danmakuActionManagerCs = new DanmakuActionManagercs(new ChuanSongMenListener());
        danmakuChuanSongView.setManager(danmakuActionManagerCs);
        danmakuActionManagerCs.addLane(danmakuChuanSongView);
        topNotifyDanmakuManager = new TopNotifyDanmakuManager();
        topNotifyDanmakuManager.addLane(topDanmuOne);
        topNotifyDanmakuManager.addLane(topDanmuTwo);
        topDanmuOne.setManager(topNotifyDanmakuManager);
        topDanmuTwo.setManager(topNotifyDanmakuManager);
    }

    private PersonalInfoFragmengDailog.PersonalDialogListener personalDialogListener = new PersonalInfoFragmengDailog.PersonalDialogListener() {
        @Override
        public void onCardOpened(String uid) {
            selectedPeerId = uid;
        }

        @Override
        public void onPrivateMessage(UinfoModel mode, String uid) {

            // Opens a one-to-one (C2C) conversation with the clicked uid through ARouter.
            Postcard postcard = ARouter.getInstance().build("/message/private_chat").withSerializable("conv_type", TIMConversationType.C2C).withString("conv_peer", uid);
            PRouter.openPostcard(getActivity(), postcard);
        }

        @Override
        public void onUserFollowed(boolean yaMedals) {
            onFollowed(yaMedals);
        }

        @Override
        public void onUserUnfollowed() {
            headView.setFollowed(false);
        }

        @Override
        public void onSendGift(String uid, String nickname, String avatar) {
            showGiftDialog(false, uid, nickname, avatar);
        }

        @Override
        public void onAtUser(UinfoModel mode, String uid) {
            // Opens the send dialog addressed to the user with noAt true and cid 1, passing the
            // current mute flag.
            showSendMessageDialog(uid, mode.getNickname(), roomExtra.getIsnowords(), true, 1);
        }
    };


    /**
     * Builds a new dialog on every call and attaches the shared personalDialogListener. The
     * chat-room conversation must already exist.
     */
    protected void showPersonalInfo(String uid) {
        FragmentManager fragmentManager = getChildFragmentManager();
        PersonalInfoFragmengDailog dialog = new PersonalInfoFragmengDailog();
        dialog.setListener(personalDialogListener);
        dialog.setUser(roomId, uid, roomExtra, chatRoomMgr.getConversation());
        dialog.show(fragmentManager);
    }

    /**
     * The follow line is added locally first, then sent to the room as action 266. yaMedals
     * additionally shows the medal dialog.
     */
    protected void onFollowed(boolean yaMedals) {
        // The follow state is set locally before any room message goes out, and the local chat
        // line is added before sending as well.
        roomExtra.setFollowed(true);
        MobclickAgent.onEvent(getActivity(), "interact_anchor");
        if(yaMedals){
            CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(getContext(),getSupportFM());
        }
        addChatMessage(266, getString(R.string.tips_follow_host));
        headView.setFollowed(true);
        LogUtil.debug("点击了关注");
        // Sent with the host uid. messageSendCallback ignores both success and error, so the local
        // line and header state remain even if this send fails.
        messageSender.sendMessage(chatRoomMgr.getConversation(), 266, UserInfoManager.INSTANCE.getUserInfo(), "关注了主播", liveModel.getHost().getUid(), messageSendCallback);
    }

    protected ThirdShareDialog.onMoreListener shareListener = new ThirdShareDialog.onMoreListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onShared() {
            //点击分享，发送IM消息
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            // Follows the same pattern as following: a local line first, then an action 266 room
            // message whose outcome is ignored.
            addChatMessage(266, getString(R.string.tips_share_room));
            messageSender.sendMessage(chatRoomMgr.getConversation(), 266, userInfo, "分享了主播，助力主播攒人气", liveModel.getHost().getUid(), messageSendCallback);
        }

        @Override
        public void onCustomerService() {
            //打开客服
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            // Passes the user's identity, the device brand and build version, and a
            // platform/channel string built from EnvironmentConfig to the customer-service screen.
            CustomerserviceManager.open(getContext(),
                    userInfo.getUid(),
                    userInfo.getNickname(),
                    userInfo.getAvatar(),
                    "",
                    "官方客服",
                    Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 " + EnvironmentConfig.AppChannel + "渠道 " + EnvironmentConfig.chanic);
        }

        @Override
        public void onActivityClick() {
        }
    };

    /**
     * 聊天区域内容点击，拉出资料操作
     */
    @Override
    public void onClickUser(String uid) {
        showPersonalInfo(uid);
    }

    /**
     * Builds an action 279 line. Unlike addChatMessage, its MsgModel also carries the flag "1",
     * the blur, the type, the cid and the member flag.
     */
    public void sendRichChatMessage(String richText, String blur, String msgType, String cid) {
        UserInfo ui = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLineModel = this.buildChatLine(279, richText);
        MsgModel data = new MsgModel(String.valueOf(ui.getLevel()), ui.getVip().getLevel(), richText, ui, ui.getUid(), ui.getVip().getOnimg(), ui.getMedals().getOnimg(), ui.getAdorable(), ui.getGuard_tag(), "1", blur, msgType, cid,ui.isMember());

        // The MsgModel is stored as JSON in msg, and appendChatLine parses it back to check
        // isManagerStr.
        String msg = JsonUtil.toJson(data);
        chatLineModel.msg = msg;
        this.appendChatLine(chatLineModel);
    }

    public void addChatMessage(int action, String normal_Msg) {
        UserInfo ui = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLineModel = this.buildChatLine(action, normal_Msg);
        // Uses the shorter MsgModel constructor without the extra fields used by the two sibling
        // methods.
        MsgModel data = new MsgModel(String.valueOf(ui.getLevel()), ui.getVip().getLevel(), normal_Msg, ui, ui.getUid(), ui.getVip().getOnimg(), ui.getMedals().getOnimg(), ui.getAdorable(), ui.getGuard_tag());

        String msg = JsonUtil.toJson(data);
        chatLineModel.msg = msg;
        this.appendChatLine(chatLineModel);
    }

    /**
     * 包含附加数据的消息传值
     */
    public void addChatMessageWithExtra(int action, String normal_Msg, String miniprogramType) {
        UserInfo ui = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLineModel = this.buildChatLine(action, normal_Msg);
        // Passes "0" with empty blur and type, and miniprogramType in the cid position.
        MsgModel data = new MsgModel(String.valueOf(ui.getLevel()), ui.getVip().getLevel(), normal_Msg, ui, ui.getUid(), ui.getVip().getOnimg(), ui.getMedals().getOnimg(), ui.getAdorable(), ui.getGuard_tag(), "0", "", "", miniprogramType,ui.isMember());

        String msg = JsonUtil.toJson(data);
        chatLineModel.msg = msg;
        this.appendChatLine(chatLineModel);
    }

    /**
     * Every field comes from the cached local UserInfo, so lines built here are always attributed
     * to the current user.
     */
    public ChatLineModel buildChatLine(int action, String normal_Msg) {
        UserInfo ui = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLineModel = new ChatLineModel();
        chatLineModel.userAction = action;
        chatLineModel.userId = ui.getUid();
        chatLineModel.headPic = ui.getAvatar();
        chatLineModel.nickName = ui.getNickname();
        chatLineModel.vipLevel = ui.getVip().getLevel();
        chatLineModel.normal_Msg = normal_Msg;
        chatLineModel.honuorImg = ui.getVip().getOnimg(); //创建聊天消息对象
        chatLineModel.isMember = ui.isMember();
        return chatLineModel;
    }

    /**
     * Runs in this order: drop lines from selfUserId, drop everything once the fragment is
     * detached, insert or append, scroll, then check msg. Only ArrayIndexOutOfBoundsException is
     * caught, so any other exception reaches the caller.
     */
    public void appendChatLine(ChatLineModel model) {
        try {
            if (selfUserId.equals(model.userId)) {
                return;
            }
            if (chatLines == null || !isAdded()) {
                return;
            }
            if (model.userAction == 13){
                chatLines.add(0,model);
            }else{
                chatLines.add(model);
            }

            if (chatMsgAdapter != null) {
                // Scrolls to the last index even when the new line went to index 0, so the list
                // always shows the bottom.
                chatLineListView.setSelection(chatLines.size() - 1);
                chatMsgAdapter.notifyDataSetChanged();
            }


            // model.msg can also come from remote lines through onChatLine. A sender marked "是超管"
            // triggers a fresh room status load.
            MsgModel msgModel = JsonUtil.fromJson(model.msg, MsgModel.class);
            if (msgModel != null) {
                if (msgModel.isManagerStr != null) {
                    if (msgModel.isManagerStr.equals("是超管")) {
                        viewModel.loadRoomStatus(roomId);
                    }

                }

            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * 贵族入场动画
     */
    public void showNobleEnter(String data) {
        // Looked up once, from the child fragment manager by container id. The layout must hold a
        // NobleEnterAniFragment in fmNobleAnimation.
        if (nobleEnterFragment == null) {
            nobleEnterFragment = (NobleEnterAniFragment) getChildFragmentManager().
                    findFragmentById(R.id.fmNobleAnimation);
        }
        nobleEnterFragment.showEnter(data);
    }

    /**
     * For gifts aimed at the host (no otherName, or otherName equal to the host's username) that
     * have a grab price and coin type "0", the header shell total is raised. Then the big or lane
     * animation is chosen, and finally the reward list is updated.
     */
    @SuppressLint("SetTextI18n")
    public void onGiftReceived(GiftAnimationModel data) {
        if (data == null) {
            return;
        }
        if(data.getOtherName()==null||data.getOtherName().equals(liveModel.getHost().getUsername())){
            if(data.getGrab_shell_price()!=null&&data.getCoinType()!=null&&data.getCoinType().equals("0")){
                String shell=headView.getShellText();
                // Everything after the first three characters of the shell text is parsed as the
                // number. If that part parses to 1200, with price "5" and amount 10, the header
                // shows str_shell followed by the formatted 1250.
                if(!TextUtils.isEmpty(shell)&&shell.length()>3){
                    float shellNum=Utility.parseNumber(shell.substring(3));
                    float addNum=Float.parseFloat(data.getGrab_shell_price())*data.getGiftAmount();
                    headView.setShellText(getString(R.string.str_shell)+Utility.numformat(shellNum+addNum));
                }
            }
        }
        // cid "2" takes the web big-grab path and also reloads the hot rank. Every other cid goes
        // to handleBigGift.
        if (data.getCid().equals("2")) {
            showBigGrabWeb();
            viewModel.loadHotRank(roomId);
            bigAnimationFactory.show(mContext, svgaBigGift, bigGifHead, bigGifUserId, bigGifIconVip, bigGifIconSVip, bigGifContent, data, bigGiftView, bigGrabWebFragment);
        } else {
            handleBigGift(data);
        }
        // The multiplier is -1 when mutil is missing or empty. A non-numeric value throws
        // NumberFormatException. Ownership is decided by nickname here, and by uid in
        // handleBigGift.
        int multiple = data.data != null && data.data.getMutil() != null && !data.data.getMutil().isEmpty() ? Integer.parseInt(data.data.getMutil()) : -1;
        if (multiple > 0 && data.userName.equals(UserInfoManager.INSTANCE.getUserInfo().getNickname())) { //自己送的才显示在我的奖励
            rewardList.add(data);
            myRewardAdapter.notifyDataSetChanged();
        }
    }

    private void showBigGrabWeb() {
        // The null check on the parent manager only confirms that the fragment is attached. The
        // web fragment is added once, to the child manager. commitAllowingStateLoss keeps the add
        // from throwing after state has been saved.
        if (getFragmentManager() != null) {
            if (bigGrabWebFragment == null) {
                bigGrabWebFragment = new ShowbiggrabWebFragment();
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.contentFrame, bigGrabWebFragment, "showbiggrabWebFragment").show(bigGrabWebFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * A gift from the current uid with a multiplier of 500 or more is queued, and it starts
     * playing only when it is the sole entry. Later ones wait for frame 1000 of the one playing.
     * For example, a 500 gift then a 1000 gift: the first plays, and the second starts when the
     * first ends. Every gift also goes into the lane animation queue.
     */
    private void handleBigGift(GiftAnimationModel data) {
        int multiple = data.data != null && data.data.getMutil() != null && !data.data.getMutil().isEmpty() ? Integer.parseInt(data.data.getMutil()) : -1;
        if (data.data != null && multiple > 0 && data.uid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid()) && multiple >= 500) {
            pendingBigGifts.add(data);
            if (pendingBigGifts.size() == 1) {
                playMultipleAnimation(data, multiple);
            }
        }
        if (animationFactory != null) {
            animationFactory.enqueue(data);
        }
    }

    /**
     * Plays only when the gift's uid is the current user's. The same "500bei.svga" asset is used
     * whatever the multiplier, and the digits come from showMultiplier.
     */
    private void playMultipleAnimation(GiftAnimationModel data, int multiple) {
        if (data.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            myselfBigAnimationRoot.setVisibility(View.VISIBLE);
            SVGAPlayUtil.getInstance().play(getContext(), rewardSvgaView,
                    "500bei.svga");
            // The callback is registered again on each call. onStart() fires when the digits should
            // appear; frame 1000 ends this entry and frame 70 starts the shrink.
            SVGAPlayUtil.getInstance().setCallback(new SVGAPlayUtil.SSVAGCallback() {
                @Override
                public void onStart() {
                    showMultiplier(multiple, myselfWinLayout);
                }

                @Override
                public void onProgress(int frame, double percentage) {

                    // 1000: 播放完成，70: 播放到缩小的帧
                    if (frame == 1000) {
                        if (myselfWinLayout != null) {
                            myselfWinLayout.removeAllViews();
                            myselfWinLayout.setVisibility(View.GONE);
                            myselfBigAnimationRoot.setVisibility(View.GONE);
                        }
                        if (pendingBigGifts != null) {
                            // Removes the entry that just finished, at the head, and chains to the
                            // next one, parsing its multiplier again from next.data.
                            pendingBigGifts.remove(0);
                            if (pendingBigGifts.size() > 0) {
                                GiftAnimationModel next = pendingBigGifts.get(0);
                                int nextMultiple = Integer.parseInt(next.data.getMutil());
                                playMultipleAnimation(next, nextMultiple);
                            }
                        }
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            // Paused and rewound, not stopped: a stopped player would need a new
                            // prepare before the next big gift's start.
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(0);
                        }

                    } else if (frame == 70) {
                        // Shrinks the digits from full size to nothing around their centre in 450
                        // ms.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f
                                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(450);
                        myselfWinLayout.startAnimation(scaleAnimation);
                    }

                }
            });

        }

    }

    /**
     * 我的倍数
     */
    private void showMultiplier(int data, LinearLayout layout) {
        // String.split("") yields one string per character, and an empty leading element is
        // skipped by the isEmpty check. 520 becomes shuzi5.png, shuzi2.png and shuzi0.png followed
        // by beishu.png, all drawn as inline images in a single-line TextView.
        layout.removeAllViews();
        String[] digits = String.valueOf(data).split("");
        StringBuilder mutleString = new StringBuilder();
        for (String number : digits) {
            if (!number.isEmpty()) {
                mutleString.append("<img src='file:///android_asset/medal/shuzi")
                        .append(number)
                        .append(".png")
                        .append("'>");
            }
        }
        mutleString.append("<img src='file:///android_asset/medal/beishu.png'>");
        TextView numberTextView = new TextView(mContext);
        // Resolves each <img> source into a drawable for this TextView.
        Html.ImageGetter imgGetter = new NetWorkGlideImageGetter(mContext, numberTextView);
        Spanned richText = Html.fromHtml(mutleString.toString(), imgGetter, null);
        numberTextView.setGravity(Gravity.CENTER);
        numberTextView.setMaxLines(1);
        numberTextView.setText(richText);
        layout.addView(numberTextView);
        layout.setVisibility(View.VISIBLE);
        // Grows the digits from nothing to full size around their centre over 300 ms, after a 100
        // ms delay.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setStartOffset(100);
        layout.startAnimation(scaleAnimation);
        // The sound starts 300 ms after the digits appear, while the scale-in is still running.
        // The field is read when the runnable runs, so a player released in onDestroyView is
        // skipped.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                }
            }
        }, 300);
        // Vibrates at once with the pattern, played a single time because the repeat index is -1.
        vibrator.vibrate(vibratePattern, -1);
    }

    /**
     * Computes base plus delta. roomType 1 uses the "人观看" suffix and every other type uses "观众".
     */
    private void updateViewerCount() {
        long viewerCount = baseViewerCount + viewerDelta;
        if (roomType == 1) {
            headView.setViewerCount(viewerCount + "人观看");
        } else {
            headView.setViewerCount(viewerCount + "观众");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Treats the room as the user's own when roomId equals the user's uid.
     */
    public boolean isSelfRoom() {//判断是否是自己房间
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        if (roomId.equals(userInfo.getUid())) {
            return true;
        }
        return false;
    }


    /**
     * Unregisters from EventBus, then clears the three danmaku managers and the gift queue, stops
     * the timer, and releases the media player. Nulling the player lets the later null checks in
     * showMultiplier and in the SVGA callback skip it.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if(topNotifyDanmakuManager!=null){
            topNotifyDanmakuManager.clear();
        }
        if(danmakuActionManagerCs!=null){
            danmakuActionManagerCs.clear();
        }
        if(danmakuActionManager!=null){
            danmakuActionManager.clear();
        }
        if(animationFactory!=null){
            animationFactory.clearAll();
        }
        stopRefreshTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();

    }

    /**
     * An EventWatchLive posted on EventBus asks the host to switch to that event's live room.
     */
    @Subscribe
    public void onEvent(EventWatchLive event) {
        roomInterface.onLiveChanged(event.liveModel);
    }

    /**
     * The danmaku is shown locally at once as a new DanmakuEntity built from the first one, and
     * then sent as custom action 258 with the entity's JSON. Send failures are ignored.
     */
    private void sendDanmaku(String content) {
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        DanmakuEntity entity = new DanmakuEntity().Danmaku(userInfo, content, 0);
        danmakuActionManager.add(new DanmakuEntity(entity));
        messageSender.sendCustomMessage(chatRoomMgr.getConversation(), 258,
                JsonUtil.toJson(entity), new TIMValueCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onMessageSent((TIMMessage) o);
                    }

                    public void onMessageSent(TIMMessage data) {
                    }
                });
    }



    protected void showSendMessageDialog(String uid, String name, boolean nospeek, boolean noAt, int cid) {
        // 请求弹出发言的dialog
        if (sendMessageFragment == null) {
            sendMessageFragment = new SendMessageFragment();
            sendMessageFragment.setMessageCallback(new SendMessageFragment.MessageCallback() {
                @Override
                public void onSendStart(String content) {
                    // Every send start is also passed to sendDanmaku, which shows it locally and
                    // sends it as action 258.
                    sendDanmaku(content);
                }

                @Override
                public void onSent(int action, String content, String ext) {
                    addChatMessageWithExtra(action, content, ext);
                }

                @Override
                public void onDanmuSent(String rich, String blur, String msg, String cid) {
                    sendRichChatMessage(rich, blur, msg, cid);
                }

                @Override
                public void onError(String error) {
                    ToastUtil.showToast(AppCache.getContext(),error);
                }
            });

        }

        // Shown on the parent fragment manager, whereas the personal, private-chat and red-packet
        // dialogs use the child manager.
        sendMessageFragment.showWithParams(getFragmentManager(), uid, name, roomId, noAt, isSelfRoom(), nospeek, roomInterface.isSecretRoom(), cid);
    }

    protected void showPrivateChat() {
        RoomPrivateChatFragment.newInstance(roomId).show(getChildFragmentManager());
    }

    /**
     * A new dialog is built on each call. backpack chooses the backpack view, and the two
     * listeners receive send and backpack events.
     */
    protected void showGiftDialog(boolean backpack, String uid, String nickname, String avatar) {
        giftDialogFragment = GiftDialogFragment.newInstance(uid, nickname, avatar, roomId, roomExtra.getWapurl(), isSelfRoom(), backpack);
        giftDialogFragment.setListeners(giftListener, backpackListener);
        giftDialogFragment.show(getFragmentManager());
    }

    private void showRedPackDialog() {

        // When no provider is registered under that path, nothing opens.
        IRedPackProvider redpackProvider = (IRedPackProvider) PRouter.getProvider("/redenvelopes/open");
        if (redpackProvider != null) {
            // After the user sends a packet, the packet is shown locally, a free danmu is
            // announced, the packet is sent raw with userAction 277, coins are reloaded, and the
            // send dialog is dismissed.
            redpackProvider.getRoomSendDialog(liveModel.getHost().getUid(), liveModel.getHost().getUsername(), new Function2<DialogFragment, RedpacketModel, Unit>() {
                @Override
                public Unit invoke(final DialogFragment dialog, final RedpacketModel data) {
                    // The local redpackView holds the view returned by showPacket. The field is
                    // reached explicitly through BaseLiveRoomFragment.this.
                    final View redpackView = BaseLiveRoomFragment.this.redpackView.showPacket(data);
                    sendDanmaku(String.format(getString(R.string.free_danmu),UserInfoManager.INSTANCE.getUserName()));
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userAction",277);
                        jsonObject.put("msg",JsonUtil.toJson(data));
                        TIMMessage redMsg = new TIMMessage();
                        TIMTextElem text = new TIMTextElem();
                        text.setText(jsonObject.toString());
                        // The message is sent only when addElement returns 0, which this code
                        // treats as success.
                        if (redMsg.addElement(text) == 0) {
                            chatRoomMgr.getConversation().sendMessage(redMsg, new TIMValueCallBack() {
                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onSuccess(Object o) {
                                    onMessageSent((TIMMessage) o);
                                }

                                public void onMessageSent(TIMMessage data) {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewModel.loadCoins();
                    dismissRedPackDialog(dialog, redpackView);
                    return null;
                }
            }).show(getChildFragmentManager().beginTransaction(), "roomRedpackDialog");
        }
    }

    private void dismissRedPackDialog(DialogFragment dialog, View redpackView) {
        dialog.dismiss();
    }


    /**
     * Returns early when the fragment is detached. A gift to the host targets roomId, and any
     * other gift targets hostUid with grabId. The cached coin balance is updated from mode, the
     * gift is played locally through onGiftSent, and it is then sent as custom action 257, whose
     * outcome is ignored. synchronized stops two calls from interleaving.
     */
    public synchronized void sendGift(GiftAnimationModel.DataBean mode, GiftModel.GrabsBean type, int number, int multiple, String grabId, String hostUid, final boolean toHost) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        GiftAnimationModel data = new GiftAnimationModel();
        UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
        String count = number + "";

        if (toHost) {
            data = data.sendToLiverModel(roomId, mode, type, user, count, multiple, "0", type.getSilver());
        } else {
            data = data.sendToOtherModel(hostUid, mode, type, grabId, user, count, multiple, "0", type.getSilver());
        }
        // The remaining coins reported on mode become the user's cached balance before the
        // animation plays.
        user.setCoin(mode.getRemainCoins());
        UserInfoManager.INSTANCE.updateUserInfo(user);
        onGiftSent(data);

        // 封装一个对象，向房间的其他人发出收到礼物的指令，以此显示礼物动画等。
        messageSender.sendCustomMessage(chatRoomMgr.getConversation(), 257, JsonUtil.toJson(data), new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(Object o) {
                onMessageSent((TIMMessage) o);
            }

            public void onMessageSent(TIMMessage data) {
            }
        });
    }

    /**
     * Plays the gift locally through onGiftReceived, then shows the medals dialog when the gift
     * data lists medals.
     */
    public void onGiftSent(GiftAnimationModel data) {
        if (data == null) {
            return;
        }
        onGiftReceived(data);

        if (data.data.getMedals()!=null&&!data.data.getMedals().isEmpty()){
            CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(getContext(),getSupportFM());
        }

    }

    /**
     * Receives gift-panel backpack events. A backpack gift is drawn locally and sent as action 257
     * on the TCChatRoomMgr singleton's conversation. When medals are present, a dialog offers to
     * open the achievements page.
     */
    public class BackpackIml implements BackpackListener {

        @Override
        public void showGiftAnim(GiftAnimationModel data) {
            onGiftReceived(data);
            messageSender.sendCustomMessage(TCChatRoomMgr.getInstance().getConversation(), 257, JsonUtil.toJson(data), messageSendCallback);
            if (data.data.getMedals()!=null&&!data.data.getMedals().isEmpty()){
                new CommDialog().showDialog(getActivity(), getString(R.string.dialog_title_tips), String.format(getString(R.string.honour_title),data.data.getMedals()), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        PRouter.openPath(getActivity(), "/userCenter/myAchievement");
                    }
                });
            }
        }

        @Override
        public void showDanmu(int count, String content) {
            // count and content are not used. This opens the send dialog aimed at roomId with the
            // host's name and cid 3.
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), roomExtra.getIsnowords(), false, 3);
        }

        @Override
        public void showTransfer() {
            // Same as showDanmu except with cid 4.
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), roomExtra.getIsnowords(), false, 4);
        }

        @Override
        public void showCountdown() {
            // headView.startDoubleLevelCountdown takes seconds, as in loadRoomData, so 600 starts a 10-minute countdown.
            headView.startDoubleLevelCountdown(600L);
        }

        @Override
        public void loadupToAnim() {
             // Shows the upgrade popup over the current activity.
             UpgradePop upgradePop = new UpgradePop(getActivity());
             upgradePop.show(getActivity());
        }
    }

    public class GiftListener implements GiftModuleListener {
        @Override
        public void onCloseGiftView() {
            // Does nothing when no gift dialog was ever opened or the activity is finishing.
            if (giftDialogFragment == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            giftDialogFragment.dismiss();
        }

        @Override
        public void onSendGiftStart(int type, GiftModel.GrabsBean listBean) {
        }

        @Override
        public void onSendGiftCompleted(int type, int sendType, GiftModel.GrabsBean listBean, GiftAnimationModel.DataBean data, String name, String interactId, boolean isAi) {
            // Arguments are mapped by position: type becomes number, sendType becomes multiple,
            // name becomes grabId, interactId becomes hostUid, and isAi becomes toHost.
            sendGift(data, listBean, type, sendType, name, interactId, isAi);
        }

        @Override
        public void onSendGiftError(String msg) {
        }

        @Override
        public void onClickRedpacket() {
            showRedPackDialog();
        }

    }

    /**
     * Both callbacks are empty. It is passed wherever the result of a send does not matter.
     */
    public class MessageSendCallback implements TIMValueCallBack {
        MessageSendCallback() {
        }

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onSuccess(Object o) {

        }
    }



    /**
     * Handles header taps: user cards, follow, guard, fans rank, hot rank and the anchor ranking
     * web page.
     */
    public class HeadViewListener implements LiveRoomHeadView.HeadViewCallBack {

        @Override
        public void onUserClick(String uid) {
            showPersonalInfo(uid);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onFollowClick() {
            // Follows the room's host through UserReposity. A non-null response runs onFollowed,
            // and errors are only printed. The returned subscription is not kept, hence the
            // CheckResult suppression.
            ReposityManager.getInstance().getReposity(UserReposity.class).followUser(UserInfoManager.INSTANCE.getUserId(), "follow", roomId, "").subscribe(this::handleFollowResponse, this::printError);
        }

        private void handleFollowResponse(FollowResponse response) throws Exception {
            if (response != null)
                onFollowed(response.isYaMedals());
        }

        private void printError(Throwable e) throws Exception {
            e.printStackTrace();
        }

        @Override
        public void onGuardClick() {
            // The guard dialog opens only when Utility.isFastDoubleClick() returns true.
            if (Utility.isFastDoubleClick()) {
                new GuardDialog(getContext(), isSelfRoom(), headView.getGuardWeek(), new GuardDialog.onGuardChargeListener() {
                    @Override
                    public void onGuardCharge() {
                        showGiftDialog(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                    }

                    @Override
                    public void onGuardClick(String uid) {
                        BaseLiveRoomFragment.this.onClickUser(uid);
                    }
                });
            }
        }

        @Override
        public void onFansRankClick() {
            Postcard postcard = ARouter.getInstance().build("/userCenter/MyFansRankActivity").withString("uid", roomId);
            PRouter.openPostcard(getActivity(), postcard);
        }

        @Override
        public void onHotRankClick() {
            // A second popup is not stacked while one is still showing.
            if (hotRankPop != null && hotRankPop.isShowing()) {
                return;
            }
            hotRankPop = new HotRankPop(getActivity(), isSelfRoom(), roomId, new HotRankCallback() {
                @Override
                public void onHostClick(String uid) {
                    showPersonalInfo(uid);
                }
            });
            hotRankPop.show(getActivity());
        }

        @Override
        public void onAnchorRankClick() {
            WebTransportModel model = new WebTransportModel();
            // Opens the ranking web page from the configured host URL, keyed by the host uid.
            model.url = EnvironmentConfig.HOST_URL + "/webview/ranking";
            model.title = "主播排行榜";
            model.auid = liveModel.getHost().getUid();
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model);
            PRouter.openPostcard(getActivity(), postcard);
        }
    }

    /**
     * Handles taps on transfer danmaku. The host cannot leave, a tap on the current chat room only
     * toasts, and any other room asks for confirmation before switching.
     */
    class ChuanSongMenListener implements DanmuOnClick {
        @Override
        public void onRoomClick(final LiveModel alltransferModel) {

            if (!isSelfRoom()) {
                if (alltransferModel.getChatRoomId().equals(liveModel.getChatRoomId())) {
                    ToastUtil.showToast(mContext, "您已在当前直播间。");
                    return;
                }
                new CommDialog().showDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.dialog_boolean_exit), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // A password room is refused before any switch.
                        if (alltransferModel.isSecret()) {
                            ToastUtil.showToast(mContext, "密码房无法跳转");
                            return;
                        }
                        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
                        // Reports the transfer for the current uid, then asks the host activity to
                        // switch to the tapped room.
                        ReposityManager.getInstance().getReposity(RoomReposity.class).transfer(userInfo.getUid());
                        roomInterface.onLiveChanged(alltransferModel);
                    }
                });
            } else {
                ToastUtil.showToast(mContext, "主播不能去别的直播间哦");
            }
        }
    }


    /**
     * Receives parsed room IM events from RoomMessageProcess and routes each one to the chat list,
     * viewer count, dialogs, danmaku managers or the host activity.
     */
    class RoomMessageListener implements RoomMessageProcess.RoomGroupMsgListener {
        @Override
        public void onInteraction(boolean joined) {
            // The analytics event is logged for joins too, but only non-join interactions are
            // counted.
            MobclickAgent.onEvent(getActivity(), "interact_anchor");
            if (joined) {
                return;
            }
            interactCount += 1;
        }

        @Override
        public void onChatLine(ChatLineModel model) {
            appendChatLine(model);
        }

        @Override
        public void onMemberJoined(ChatLineModel model) {
            // A join raises the delta by one before the count is redrawn; a leave (onMemberLeft)
            // lowers it by one.
            viewerDelta += 1;
            appendChatLine(model);
            // Each join also reloads the room status.
            viewModel.loadRoomStatus(roomId);
            updateViewerCount();
        }

        @Override
        public void onKicked() {
            // Shows the kick toast, then exits through the host.
            ToastUtil.showToast(AppCache.getContext(), getString(R.string.toast_kick_tips));
            roomInterface.exitRoom(false);
        }

        @Override
        public void onNobleEnter(String data) {
            showNobleEnter(data);
            viewModel.loadRoomStatus(roomId);
        }

        @Override
        public void onMemberLeft(String data) {
            // The delta can go negative. The count shown is still base plus delta, for example 10
            // + (-2) = 8.
            viewerDelta -= 1;
            headView.removeAudience(data);
            updateViewerCount();
        }

        @Override
        public void onSuperAdminMessage(String data) {
            new CommDialog().showDialog(getActivity(), getString(R.string.superManager_onspeek_title), data, true, R.color.main_red, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);
        }

        @Override
        public void onRedPacketState(String jsonStr) {
            // The payload nests JSON in a string: the outer object's "msg" holds an inner object
            // with "flag" and "endTS". A missing key throws JSONException, which is caught, and no
            // packet is shown.
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String str = jsonObject.getString("msg");
                JSONObject object = new JSONObject(str);
                String flag = object.getString("flag");
                String endTS = object.getString("endTS");
                RedpacketModel data = new RedpacketModel();
                data.endTS = endTS;
                data.flag = flag;
                redpackView.showPacket(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGift(GiftAnimationModel model) {
            onGiftReceived(model);
        }

        @Override
        public void onMuteNotice(String noticeStr) {
            // uid and name default to empty strings, but a missing isNoSpeek throws and the notice
            // is dropped. Only a notice for the current uid changes the mute flag. Every notice
            // that parses adds a system line with action 10.
            try {
                JSONObject jsonObject = new JSONObject(noticeStr);
                String uid = jsonObject.optString("uid");
                int isNoSpeek = jsonObject.getInt("isNoSpeek");
                String name = jsonObject.optString("name");
                if(uid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())){
                    if (isNoSpeek == 1) {
                        roomExtra.setIsnowords(true);
                    } else {
                        roomExtra.setIsnowords(false);
                    }
                }
                addChatMessage(10, String.format(isNoSpeek == 1 ? "系统消息：用户\"%s\"已被禁言" : "系统消息：用户\"%s\"已被解除禁言",name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuperAdminWarning(String str) {
            new CommDialog().showDialog(getActivity(), getString(R.string.superManager_onspeek_title), str, true, R.color.main_red, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);
        }

        /**
         * Leaves the room without prompting, then shows the ban dialog. Confirming ends the whole
         * process with System.exit(0).
         */
        @Override
        public void onBanned() {
            roomInterface.leaveRoomQuietly();
            new CommDialog().showDialog(getActivity(), getString(R.string.superManager_Title_tips), getString(R.string.superManager_Title_link_official), true, R.color.main_red, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    System.exit(0);
                }
            });
        }

        @Override
        public void onKickedOff() {
            // Leaves quietly first. The dialog's confirm then asks the host to exit the room.
            roomInterface.leaveRoomQuietly();
            new CommDialog().showDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.superManager_Kick_off_room), true, R.color.main_red, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    roomInterface.exitRoom(false);
                }
            });
        }

        @Override
        public void onLiveClosedByAdmin() {

            // Same flow as onKickedOff, with the closed-live text.
            roomInterface.leaveRoomQuietly();
            new CommDialog().showDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.superManager_closeLive), true, R.color.main_red, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    roomInterface.exitRoom(false);
                }
            });
        }

        @Override
        public void onDanmaku(DanmakuEntity model) {
            // Each of the three events below is passed unchanged to its danmaku manager, which was
            // built in initDanmaku.
            danmakuActionManager.add(model);
        }

        @Override
        public void onTransfer(AlltransferModel alltransferModel) {
            danmakuActionManagerCs.add(alltransferModel);
        }

        @Override
        public void onTopNotice(TopNotifyBean topNotifyBean) {
            topNotifyDanmakuManager.add(topNotifyBean);
        }

        @Override
        public void onGuardWeek(GuardWeek data) {
            // Reloads the room status and sets the pushed guard-week data on the header directly.
            viewModel.loadRoomStatus(roomId);
            headView.setGuardWeek(data);
        }
        @Override
        public void onSanguoData(String product,String data) {
            // Game data that arrives while no SanguoFragment is set is dropped.
            if(sanguoFragment!=null){
                sanguoFragment.addGameData(product,data);
            }
        }

        @Override
        public void onSocketSwitch(boolean data) {
            // Wraps the flag in a Switch and posts it through the LiveData, so the onSocketSwitch
            // observer runs. setValue requires the main thread.
            Switch socketSwitch = new Switch();
            socketSwitch.setSwitchs(data);
            viewModel.socketSwitchLiveData.setValue(socketSwitch);
        }

        @Override
        public void onAlert(String msg,String left,String mid) {
            // Shows a non-cancelable alert with the pushed message and button texts, and no click
            // handler.
            new HGAlertDialog(getContext(),msg,left,mid,false,false,null).show();
        }

        @Override
        public void onLeaveRoom() {
            // Asks the host to exit the room.
            roomInterface.exitRoom(false);
        }
    }


}
