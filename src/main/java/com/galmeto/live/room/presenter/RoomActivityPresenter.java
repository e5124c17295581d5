/*
 * Drives a live room's audio and video for either the anchor or a viewer, chosen by the role given
 * to the constructor. The anchor previews and pushes the main stream through mainPusher with
 * optional beauty rendering, and viewers play it through mainPlayer. A link-mic session uses a
 * second pusher and player pair built once by initLinkMic, and the linkMicActive and
 * handlingRequest flags gate requests, responses, pause, resume and teardown. Link-mic signalling
 * arrives through the TCLinkMicListener callbacks registered on the manager from
 * TCLinkMicMgr.getInstance(), and results go out to the NewChatRoomView. endLinkMic tears down an
 * active session, whether on exit, on a link-mic push or play failure, or on a remote exit or
 * kick.
 */
package com.galmeto.live.room.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.faceunity.TXCloudRender;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.TCLinkMicMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.listener.NewChatRoomView;
import com.galmeto.live.view.TCVideoView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomActivityPresenter implements TCLinkMicMgr.TCLinkMicListener {
    /**
     * Role codes for the constructor. isAnchor only compares against ROLE_ANCHOR, so any other
     * value behaves as a viewer.
     */
    public static final int ROLE_ANCHOR = 0;
    public static final int ROLE_VIEWER = 1;
    /** The anchor's push URL, kept when the main push starts; a PK accept derives its play URL from it. */
    public static String pushUrl;
    private TXLivePusher mainPusher;
    private TXLivePusher linkMicPusher;
    private TXLivePlayer mainPlayer;
    private TXLivePlayer linkMicPlayer;

    /**
     * Set by acceptLinkMic on the anchor side or by an accepted response on the viewer side, and
     * cleared by endLinkMic or a reject. It refuses new requests, selects which player resumeAll
     * resumes, and lets endLinkMic proceed.
     */
    private boolean linkMicActive = false;

    /**
     * Ids added by rejectAndBlockLinkMic. onReceiveLinkMicRequest refuses any later request from
     * them for as long as this presenter lives.
     */
    private ArrayList<String> blockedUserIds = new ArrayList<>();
    /**
     * The viewer whose request is being handled. endLinkMic(true) kicks this id out, so it must
     * still name the linked viewer when the anchor ends the session.
     */
    private String pendingUserId = "";
    private int role = ROLE_ANCHOR;//默认为主播身份
    /**
     * Must be set through setLinkMicStreamId before the link push begins. LinkMicPushListener
     * reports it to linkMicMgr on PUSH_EVT_PUSH_BEGIN.
     */
    private String linkMicStreamId;
    public UserInfo userInfo;
    private TCLinkMicMgr linkMicMgr = null;
    /**
     * The last non-empty URL given to playMainUrl. The viewer path of endLinkMic replays it to
     * return to the room's main stream.
     */
    private String mainPlayUrl;

    BaseActivity activity;

    String roomId;

    /**
     * Always holds the same value as roomId, since the constructor and setRoomId assign both.
     * Socket and link-mic calls pass this one, while most chat-room calls pass roomId.
     */
    String roomGroupId;
    /**
     * Read by the pusher's texture callback on every frame and switched only by enableBeauty and
     * disableBeauty.
     */
    private boolean beautyEnabled;


    TXLivePushConfig mainPushConfig;
    TXLivePushConfig linkMicPushConfig;
    /**
     * Scratch result of the blacklist scan in onReceiveLinkMicRequest, reset for each request.
     */
    boolean blocked;

    /**
     * startMainPreview installs this on mainPusher. For each camera texture it returns the
     * TXCloudRender output while beauty is on, otherwise it returns the input texture id
     * unchanged.
     */
    private TXLivePusher.VideoCustomProcessListener beautyProcessListener = new TXLivePusher.VideoCustomProcessListener() {
        @Override
        public int onTextureCustomProcess(int textureId, int width, int height) {
            if (beautyEnabled) {
                return TXCloudRender.getInstance().renderTexture(textureId, width, height, 0);
            }
            return textureId;
        }

        @Override
        public void onDetectFacePoints(float[] floats) {

        }

        @Override
        public void onTextureDestoryed() {

        }
    };

    private TCChatRoomMgr chatRoomMgr;
    /**
     * True from a request reaching the view until the anchor accepts, rejects or ends it. Any
     * second request that arrives meanwhile is refused with a wait message.
     */
    private boolean handlingRequest = false;

    MainPlayListener mainPlayListener;

    LinkMicPlayListener linkMicPlayListener;

    private NewChatRoomView view;

    /**
     * The user info is read once here, so sendMessage checks this cached copy.
     */
    public RoomActivityPresenter(BaseActivity activity, NewChatRoomView view, TCChatRoomMgr chatRoomMgr, String roomId, int role) {
        this.view = view;
        this.activity = activity;
        this.roomId = roomId;
        roomGroupId = roomId;
        this.role = role;
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        linkMicMgr = TCLinkMicMgr.getInstance();
        // Registers this presenter as the manager's listener, replacing any earlier one.
        // releaseAll sets it back to null.
        linkMicMgr.setLinkMicListener(this);
        this.chatRoomMgr = chatRoomMgr;
        mainPlayListener = new MainPlayListener();
        linkMicPlayListener = new LinkMicPlayListener();
    }

    /**
     * Handles main pusher events. A disconnect or a camera or microphone failure goes to the view,
     * the two warnings are only logged, and unlisted codes are ignored.
     */
    class LivePushListener implements ITXLivePushListener {

        @Override
        public void onNetStatus(Bundle status) {

        }

        @Override
        public void onPushEvent(int code, Bundle bundle) {

            if (code == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.debug("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
            } else if (code == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                view.onPushDisconnected();
            } else if (code == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                view.onPushError("开播打开摄像头失败，请检查是否有相应权限！");
            } else if (code == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                view.onPushError("开播打开麦克风失败，请检查是否有相应权限！");
            } else if (code == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                LogUtil.error("--------->TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL 当前机型不支持视频硬编码");

            } else if (code == TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT) {
                LogUtil.error("--------->TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT " + "被服务器踢掉推流");

            }

        }
    }

    /**
     * Reuses an existing mainPusher but sets a new listener and config on every call. The pause
     * image and the flags apply to the stream sent while the pusher is paused by pauseAll.
     */
    public void startMainPreview(TXCloudVideoView videoView) {
        if (mainPusher == null) {
            mainPusher = new TXLivePusher(activity);
        }
        mainPusher.setPushListener(new LivePushListener());
        // acceptLinkMic changes this quality to 4 with both flags on, and endLinkMic(true)
        // restores this value of 2.
        mainPusher.setVideoQuality(2, false, false);
        mainPusher.setMirror(true);

        mainPushConfig = new TXLivePushConfig();
        mainPushConfig.enableScreenCaptureAutoRotate(false);

        //主播推流暂停图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
        mainPushConfig.setPauseImg(bitmap);
        mainPushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);


        mainPusher.setConfig(mainPushConfig);
        mainPusher.setVideoProcessListener(beautyProcessListener);
        mainPusher.startCameraPreview(videoView);
    }


    /**
     * The renderer is initialised before the flag turns on, so the texture callback only renders
     * through an initialised renderer.
     */
    public void enableBeauty() {
        TXCloudRender.getInstance().init();
        beautyEnabled = true;
    }

    /**
     * The flag is cleared before the renderer is released, so later frames skip it.
     */
    public void disableBeauty() {
        beautyEnabled = false;
        TXCloudRender.getInstance().release();
    }

    /**
     * Stores the URL in the static pushUrl even when no pusher exists. startMainPreview must run
     * first for the push itself to start.
     */
    public void startMainPush(String playUrl) {
        pushUrl = playUrl;
        if (mainPusher != null) {
            mainPusher.startPusher(playUrl);
        }
    }

    /**
     * Only prepares the player: its view, its listener and a cache that adjusts between 1 and 5.
     * Playback starts in playMainUrl, which needs this call first because it uses mainPlayer
     * directly.
     */
    public void startMainPlay(TXCloudVideoView videoView) {
        if (mainPlayer == null) {
            mainPlayer = new TXLivePlayer(activity);
        }
        mainPlayer.setPlayerView(videoView);
        mainPlayer.setRenderRotation(0);
        mainPlayer.setRenderMode(0);
        mainPlayer.setPlayListener(mainPlayListener);
        TXLivePlayConfig config = new TXLivePlayConfig();
        //打开缓存自动调整
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(5);
        mainPlayer.setConfig(config);

    }

    /**
     * Sends plain text through the chat manager. sendMessage instead checks the user first and
     * sends content together with extra.
     */
    public void sendChatMessage(String message) {
        chatRoomMgr.sendTextMessage(message);
    }

    /**
     * Builds the link-mic pusher and player once, and later calls return at once. releaseAll nulls
     * linkMicPusher, so a call after it builds a new pair. The player gets a cache fixed at 1,
     * echo cancellation on and hardware decode off, and it renders into pushView until
     * startLinkMicPlay points it elsewhere.
     */
    public void initLinkMic(TXCloudVideoView pushView) {
        //只初始化一次
        if (linkMicPusher != null)
            return;
        linkMicPusher = new TXLivePusher(activity);
        linkMicPushConfig = new TXLivePushConfig();//初始化config

        //连麦推流暂停图
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
        linkMicPushConfig.setPauseImg(bitmap);
        linkMicPushConfig.setPauseImg(30, 5);
        linkMicPushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
        linkMicPushConfig.enableAEC(true);
        linkMicPushConfig.setHardwareAcceleration(1);
        linkMicPushConfig.setAudioSampleRate(48000);
        linkMicPushConfig.setVideoResolution(6);
        linkMicPushConfig.setMinVideoBitrate(100);
        linkMicPushConfig.setMaxVideoBitrate(300);
        linkMicPushConfig.setAutoAdjustBitrate(true);//根据网络状态自动调节码率
        linkMicPusher.setBeautyFilter(0, TCUtils.filtNumber(9, 100, 50),
                TCUtils.filtNumber(3, 100, 0),
                0);

        // The listener and the config are applied before any push. startLinkMicPush applies the
        // config again after changing it.
        linkMicPusher.setPushListener(new LinkMicPushListener());
        linkMicPusher.setConfig(linkMicPushConfig);
        linkMicPusher.setMicVolume(2.0f);

        linkMicPlayer = new TXLivePlayer(activity);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(1);
        config.enableAEC(true);
        linkMicPlayer.setConfig(config);
        linkMicPlayer.setPlayListener(linkMicPlayListener);
        //关闭硬解
        linkMicPlayer.enableHardwareDecode(false);
        linkMicPlayer.setPlayerView(pushView);

        LogUtil.debug("----initLinkMic--success->" + linkMicPlayer);
    }

    public boolean isLinkMicActive() {
        return linkMicActive;
    }

    /**
     * Handles link-mic pusher events. When the push begins, the stream is registered with
     * linkMicMgr under this user's id. A disconnect or a camera or microphone failure tells the
     * view and ends the link-mic, with finish set to isAnchor().
     */
    class LinkMicPushListener implements ITXLivePushListener {

        @Override
        public void onNetStatus(Bundle status) {

        }

        @Override
        public void onPushEvent(int code, Bundle bundle) {

            if (code == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.debug("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
                // Sends whatever linkMicStreamId holds at this moment, so setLinkMicStreamId must
                // come before the push starts.
                linkMicMgr.addLinkMicStream(roomGroupId, UserInfoManager.INSTANCE.getUserId() + "", linkMicStreamId);
            } else if (code == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                LogUtil.debug("--------->TXLiveConstants.PUSH_ERR_NET_DISCONNECT");
                view.onPushError(activity.getString(R.string.toast_linkend_stream_stop));
                endLinkMic(isAnchor());
            } else if (code == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                view.onPushError(activity.getString(R.string.toast_permission_camera));
                endLinkMic(isAnchor());
            } else if (code == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                view.onPushError(activity.getString(R.string.toast_permission_mac));
                endLinkMic(isAnchor());
            } else if (code == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                LogUtil.debug("当前机型不支持视频硬编码");
            }
        }
    }

    public boolean isAnchor() {
        return role == ROLE_ANCHOR;
    }

    /** The room (and its group) that the presenter works on from now on: the room swiped to. */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        roomGroupId = roomId;
    }

    public void setLinkMicStreamId(String linkMicStreamId) {
        this.linkMicStreamId = linkMicStreamId;
    }


    /**
     * A null or empty URL is ignored, and mainPlayUrl keeps its old value. Otherwise any current
     * play is stopped and its frame cleared. The listener that stopMainPlay detaches is then set
     * again before the new play starts.
     */
    public void playMainUrl(String playUrl) {
        if (TextUtils.isEmpty(playUrl))
            return;
        mainPlayUrl = playUrl;
        mainPlayer.stopPlay(true);
        mainPlayer.setPlayListener(mainPlayListener);
        mainPlayer.startPlay(playUrl, 1);

    }

    /**
     * Runs on the UI thread: at once if the caller is already there, otherwise later. The listener
     * is removed first, so events from the stopped player no longer reach the view.
     */
    public void stopMainPlay(final boolean clear) {
        if (mainPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainPlayer.setPlayListener(null);
                    mainPlayer.stopPlay(clear);
                }
            });
        }
    }

    /**
     * Detaches the beauty callback and the listener before stopping, so late frames and events
     * reach neither the renderer nor the view. mainPusher itself is kept.
     */
    public void stopMainPush() {
        if (mainPusher != null) {
            mainPusher.setVideoProcessListener(null);
            mainPusher.stopCameraPreview(false);
            mainPusher.stopScreenCapture();
            mainPusher.setPushListener(null);
            mainPusher.stopPusher();
        }
    }


    /**
     * Does nothing until initLinkMic has created the pusher. The preview starts before setConfig
     * applies linkMicPushConfig again with pure-audio turned off. The view is told right after
     * startPusher, before the SDK reports PUSH_EVT_PUSH_BEGIN.
     */
    public void startLinkMicPush(TXCloudVideoView videoView, String pushUrl) {
        if (linkMicPusher == null)
            return;
        videoView.setVisibility(View.VISIBLE);
        linkMicPusher.setMirror(true);
        linkMicPushConfig.enablePureAudioPush(false);
        linkMicPusher.setVideoQuality(5, false, false);

        linkMicPusher.startCameraPreview(videoView);
        //设置推流video的参数
        linkMicPusher.setConfig(linkMicPushConfig);
        linkMicPusher.startPusher(pushUrl);
        view.onLinkMicPushStarted();//通知推流开始
    }

    /**
     * The stop, the listener removal and the view notice run together on the UI thread. The player
     * is kept so a later session can reuse it.
     */
    public void stopLinkMicPlay() {
        if (linkMicPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linkMicPlayer.stopPlay(true);
                    linkMicPlayer.setPlayListener(null);
                    view.onLinkMicPlayStopped();
                }
            });
        }
    }

    /**
     * Plays only while linkMicActive, so it must follow acceptLinkMic or an accepted response.
     * Otherwise the call does nothing.
     */
    public void startLinkMicPlay(String viewer_play_url, TXCloudVideoView videoView) {
        if (linkMicPlayer != null && linkMicActive) {
            linkMicPlayer.setPlayerView(videoView);
            linkMicPlayer.setPlayListener(linkMicPlayListener);
            linkMicPlayer.startPlay(viewer_play_url, 5);
        }
    }

    /**
     * Clears the preview frame, then stops the push. The pusher is kept for reuse, and the view is
     * told each time.
     */
    public void stopLinkMicPush() {
        if (linkMicPusher != null) {
            linkMicPusher.stopCameraPreview(true);
            linkMicPusher.stopPusher();
            view.onLinkMicPushStopped();
        }

    }

    /**
     * Uses the same linkMicActive gate as startLinkMicPlay. It keeps the player's current view and
     * trims surrounding whitespace from the URL before playing.
     */
    public void restartLinkMicPlay(String mixPlayUrl, TXCloudVideoView videoView) {
        if (linkMicPlayer != null && linkMicActive) {
            LogUtil.debug("主播播放观众的小画面url--->" + mixPlayUrl);
            linkMicPlayer.stopPlay(true);
            linkMicPlayer.setPlayListener(linkMicPlayListener);
            linkMicPlayer.startPlay(mixPlayUrl.trim(), 5);
        }
    }


    /**
     * While a link-mic is active only the link player resumes, otherwise only the main player.
     * mainPusher resumes whenever it exists, and the link pusher only while active. Anchors
     * initialise the beauty renderer again, since pauseAll released it.
     */
    public void resumeAll() {
        if (mainPlayer != null && linkMicActive == false) {
            mainPlayer.resume();
        }
        if (linkMicPlayer != null && linkMicActive == true) {
            linkMicPlayer.resume();
        }
        if (mainPusher != null) {
            mainPusher.resumePusher();
        }
        if (linkMicPusher != null && linkMicActive) {
            linkMicPusher.resumePusher();
        }
        if (isAnchor())
            enableBeauty();
    }

    /**
     * The main player and main pusher are always paused, the link-mic pair only while active.
     * Anchors release the beauty renderer first.
     */
    public void pauseAll() {
        if (isAnchor())
            disableBeauty();
        if (mainPlayer != null) {
            mainPlayer.pause();
        }
        if (linkMicPlayer != null && linkMicActive == true)
            linkMicPlayer.pause();
        if (mainPusher != null) {
            mainPusher.pausePusher();
        }
        if (linkMicPusher != null && linkMicActive)
            linkMicPusher.pausePusher();
    }

    /**
     * Stops main play and the link-mic pair, then detaches from linkMicMgr so no further link-mic
     * callbacks reach this presenter. linkMicPusher is nulled, which lets a later initLinkMic
     * build a new one.
     */
    public void releaseAll() {
        if (mainPlayer != null)
            mainPlayer.stopPlay(true);
        if (linkMicPusher != null) {
            linkMicPusher.stopPusher();
            linkMicPusher.setPushListener(null);
            linkMicPusher = null;
        }
        if (linkMicPlayer != null) {
            linkMicPlayer.setPlayListener(null);
            linkMicPlayer.stopPlay(true);
        }

        if (linkMicMgr != null) {
            linkMicMgr.setLinkMicListener(null);
        }
    }


    /**
     * Ends any link-mic while still in the room, then leaves it, so the viewer's main stream that
     * endLinkMic replays is stopped by the leave. endLinkMic returns at once if none is active.
     */
    public void onExitClicked() {
        endLinkMic(isAnchor());
        if (isAnchor()) {
            //主播端退出
            exitRoom();
        } else {
            //观众端离开房间
            leaveRoom(true);
        }

    }

    //主播端离开房间
    public void exitRoom() {
        if (isAnchor()) {
            SocketIOUtils.getInstance().leaveRoom(roomId, UserInfoManager.INSTANCE.getUserId() + "", roomGroupId);
        }
        stopMainPush();
        chatRoomMgr.destroyRoom(roomId);
        chatRoomMgr.releaseRoom(roomId);

    }

    //观众端离开房间
    public void leaveRoom(boolean haveActivity) {
        SocketIOUtils.getInstance().leaveRoom(roomId, UserInfoManager.INSTANCE.getUserId() + "", roomGroupId);
        view.onLeaveRoom();
        new MessageSender().sendMessage(chatRoomMgr.getConversation(), 262, userInfo, "离开了", null);
        stopMainPlay(true);//关闭流并清除画面
        chatRoomMgr.quitRoom(roomId);//退出聊天室
        if (haveActivity) {
            activity.onBackPressed();
        }
        chatRoomMgr.releaseRoom(roomId);

    }




    /**
     * Anchor side. Sends response code 1, which onReceiveLinkMicResponse treats as accepted, with
     * this anchor's id as data. mainPusher must exist, because its quality is changed here.
     */
    public void acceptLinkMic(String pendingUserId) {
        handlingRequest = false;
        linkMicActive = true;//连麦开启
        linkMicMgr.sendLinkMicResponse(pendingUserId, 1, UserInfoManager.INSTANCE.getUserId() + "");
        mainPusher.setVideoQuality(4, true, true);//连麦推流分辨率状态改变
    }

    /**
     * Sends code 2 with a JSON body holding a reason. The viewer's onReceiveLinkMicResponse reads
     * that reason for its toast.
     */
    public void rejectLinkMic(String pendingUserId) {
        linkMicActive = false;
        handlingRequest = false;
        linkMicMgr.sendLinkMicResponse(pendingUserId, 2, buildReasonJson(2, "主播拒绝了您的连麦请求!"));
    }

    //拒绝连麦以及此观众的下次连麦请求
    public void rejectAndBlockLinkMic(String pendingUserId) {
        linkMicActive = false;
        handlingRequest = false;
        blockedUserIds.add(pendingUserId);//加入黑名单
        linkMicMgr.sendLinkMicResponse(pendingUserId, 2, buildReasonJson(2, "主播拒绝了您的连麦请求!"));
    }

    //当拒绝连麦时，通知连麦观众拒绝理由
    private String buildReasonJson(int reasonType, String reason) {
        JSONObject jobj = new JSONObject();
        try {
            if (reasonType == 2) {
                jobj.put("reason", reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Anchor side, with three gates: already linked, another request pending, or a blocked
     * requester. Each gate answers code 2 with a reason, and only a request passing all three
     * reaches the view. pendingUserId is overwritten before the blacklist check, even for a
     * blocked user.
     */
    @Override
    public void onReceiveLinkMicRequest(String userId, String content) {
        LogUtil.error("收到连麦消息" + userId + content);//观众请求连麦
        if (linkMicActive) {//已经连麦状态下直接拒绝
            linkMicMgr.sendLinkMicResponse(userId, 2, buildReasonJson(2, "主播端连麦人数超过最大限制"));//拒绝此上链请求
            return;
        }

        if (handlingRequest) {//正在处理请求
            linkMicMgr.sendLinkMicResponse(userId, 2,
                    buildReasonJson(2, "请稍后，主播正在处理其它人的连麦请求"));
            return;
        }

        handlingRequest = true;
        pendingUserId = userId;//当前正在处理的userId
        //检查此用户是否在黑名单内
        blocked = false;
        for (String uid : blockedUserIds) {
            if (uid.equals(pendingUserId)) {
                blocked = true;
                linkMicMgr.sendLinkMicResponse(userId, 2,
                        buildReasonJson(2, "主播拒绝了您的连麦请求"));
            }
        }
        if (blocked) {
            handlingRequest = false;
            return;
        }

        view.onLinkMicRequested(pendingUserId);
    }

    /**
     * Viewer side. Code 1 with non-empty data marks the link-mic active and tells the view, and
     * empty data leaves the state unchanged. Code 2 expects data shaped like buildReasonJson's
     * output. Other codes are ignored.
     */
    @Override
    public void onReceiveLinkMicResponse(String userId, int errorCode, String data) {
        LogUtil.debug("---------收到连麦响应-->" + errorCode);
        switch (errorCode) {
            case 1:
                if (TextUtils.isEmpty(data))
                    return;
                linkMicActive = true;

                view.onLinkMicAccepted();
                break;
            case 2:
                // Only the reason is told: the view's onLinkMicPushUrl starts the link push.
                ToastUtil.showToast(activity, com.google.gson.JsonParser.parseString(data).getAsJsonObject().get("reason").getAsString());
                break;
            default:

        }
    }

    /**
     * Only the first argument is forwarded. A null or empty message is dropped.
     */
    @Override
    public void onReceiveChatMessage(String s, String s1) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        view.onChatMessage(s);//聊天消息界面改变
    }

    /**
     * A linked member left. The anchor-style teardown runs whatever this presenter's role is.
     */
    @Override
    public void onLinkMicMemberExit(String pendingUserId) {
        endLinkMic(true);
    }

    /**
     * Kicked by the anchor. The viewer-style teardown stops this side's link push and replays the
     * main stream.
     */
    @Override
    public void onLinkMicKickedOut() {
        endLinkMic(false);
    }


    /**
     * Viewer side. Sends the request to the room group unless a link-mic is already active; the
     * answer arrives later in onReceiveLinkMicResponse.
     */
    public void requestLinkMic() {//观众请求连麦 观众调用
        //如果正在连麦中提示
        if (linkMicActive) {
            LogUtil.error("当前正在连麦中");
            ToastUtil.showToast(activity, "当前正在连麦中");
            return;
        }
        linkMicMgr.sendLinkMicRequest(roomGroupId);
    }


    /**
     * Returns at once unless active, so repeated calls from listeners and from exit do nothing.
     * Both flags are cleared before the stops, so any call back into this method during them also
     * returns early. With finish true (anchor), the member is kicked and quality 2 restored. With
     * finish false (viewer), this side stops its own link push and replays mainPlayUrl.
     */
    public void endLinkMic(boolean finish) {
        if (!linkMicActive) {
            LogUtil.error("未在连麦");
            return;
        }
        handlingRequest = false;
        linkMicActive = false;

        view.onLinkMicEnded();
        stopLinkMicPlay();//结束连麦关闭整个小画面 播放界面改变
        if (finish) {
            linkMicMgr.kickOutLinkMicMember(pendingUserId);
            chatRoomMgr.notifyLinkMicEnd(roomId, "");
            // Needs mainPusher, which exists on the anchor side after startMainPreview.
            mainPusher.setVideoQuality(2, false, false);
        } else {
            linkMicMgr.notifyLinkMicExit(roomGroupId, userInfo.getUid() + "");
            chatRoomMgr.notifyLinkMicEnd(roomGroupId, "");
            stopLinkMicPush();//关闭小画面推流 销毁可视区域
            playMainUrl(mainPlayUrl);
        }
    }


    /**
     * Without a cached user id this leaves the room through onExitClicked instead of sending.
     */
    public void sendMessage(String content, String extra) {
        if (userInfo == null || userInfo.getUid() == null) {
            onExitClicked();
        } else {
            chatRoomMgr.sendMessage(content, extra);
        }
    }

    public void setMirror(boolean mirror) {
        if (mainPusher != null) {
            mainPusher.setMirror(mirror);
        }
    }

    public void switchCamera() {
        if (mainPusher != null) {
            mainPusher.switchCamera();
        }
    }

    /**
     * Restarts the main preview in the given view. It does nothing without a pusher or a view.
     */
    public void startPreview(TCVideoView pusher_tx_cloud_view) {
        if (mainPusher != null && pusher_tx_cloud_view != null)
            mainPusher.startCameraPreview(pusher_tx_cloud_view);
    }

    public void stopPreview() {
        if (mainPusher != null)
            mainPusher.stopCameraPreview(true);
    }

    public void suspendBeauty() {
        disableBeauty();
    }

    public void resumeBeauty() {
        enableBeauty();
    }

    public TCLinkMicMgr getLinkMicMgr() {
        return linkMicMgr;
    }

    /**
     * Without a main pusher the request is dropped and the listener is not called.
     */
    public void  takeSnapshot(final TXLivePusher.ITXSnapshotListener listener) {
        if (mainPusher != null) {
            mainPusher.snapshot(listener);
        }
    }

    /**
     * Maps main player events to the view. Play begin is signalled on the first received I-frame,
     * when a picture can show. A reconnect warning only shows a toast, and loading is only logged.
     */
    public class MainPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int code, Bundle bundle) {
            switch (code) {
                case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                    LogUtil.error("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                    view.onPlayBegin();
                    break;
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                    LogUtil.error("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                    view.onPlayNetError();
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_END:
                    view.onPlayEnd();
                    LogUtil.error("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");
                    break;
                case TXLiveConstants.PLAY_WARNING_RECONNECT:
                    LogUtil.error("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
                    ToastUtil.showToast(activity, "当前视频加载异常!");
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                    LogUtil.error("--播放视频状态  MainPlayListener->TXLiveConstants.PLAY_EVT_PLAY_LOADING" + Thread.currentThread().getId());
                    break;
                default:
                    break;
            }


        }


        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * A disconnect or an end of the link-mic stream tells the view, then ends the link-mic in this
     * role's mode. Other events are ignored.
     */
    public class LinkMicPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int code, Bundle bundle) {
            if (code == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || code == TXLiveConstants.PLAY_EVT_PLAY_END) {
                view.onLinkMicPlayLost();
                endLinkMic(isAnchor());  //小画面播放结束 恢复原样
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

}
