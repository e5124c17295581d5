/*
 * Runs the viewer side of a live room: it builds the head and footer views, enters the room,
 * reacts to view-model results and counts watch time while the room is open. The flow is as
 * follows. onAttach stores the attach time and the host activity, and initView builds and wires
 * the views. setRoomInfo loads room state and the family list, then enterRoom sends the entry
 * messages and shows the room widgets. After that, each periodicRefresh tick drives the follow
 * prompt, the watch-task rewards and the persisted watch counter. clearRoomViews undoes what
 * enterRoom showed, so the same fragment can take the next room.
 */
package com.galmeto.live.room.ViewerActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.quararen.prouter.PRouter;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.DailyTasksDialog;
import com.galmeto.live.room.dialog.FocusLiverTipDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.sanguo.SanguoFragment;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.ViewerFootView;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ViewerLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> implements View.OnClickListener {

    private RelativeLayout headLayout;

    private ViewerFootView footView;
    /**
     * enterSeconds is in seconds and is set by enterRoom. attachTime is in milliseconds and is set
     * by onAttach; all watch-time math uses it.
     */
    private long enterSeconds, attachTime;
    private String unusedText = "";
    private String unusedTextTwo = "";
    /**
     * Copied from roomExtra in enterRoom and passed to the head view.
     */
    private boolean followed = false;
    /**
     * Compared for exact equality with the running watch counter in countWatchTime.
     */
    private final long maxWatchTime = 720000;
    /**
     * Disabled by its first click and re-enabled only by clearRoomViews, so the heart can be lit
     * once per room.
     */
    View lightView;
    FirstChargeView firstChargeView;
    /**
     * Cast from the context in onAttach, so the host activity must implement
     * ViewerActivityInterface or attaching throws ClassCastException.
     */
    ViewerActivityInterface activityInterface;
    /**
     * Created lazily by the first family-list result and reset, not removed, when the room is
     * cleared.
     */
    FamilyLiveListFragment familyLiveListFragment;

    /**
     * The room id travels in the fragment arguments under the key "roomId", so it survives the
     * fragment being recreated.
     */
    public static ViewerLiveRoomFragment newInstance(String roomId) {
        ViewerLiveRoomFragment viewerLiveRoomFragment = new ViewerLiveRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        viewerLiveRoomFragment.setArguments(bundle);
        return viewerLiveRoomFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Watch time is measured from attach, not from enterRoom, so time spent before room info
        // arrives still counts.
        attachTime = System.currentTimeMillis();
        this.activityInterface = (ViewerActivityInterface) context;
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.familyLiveList.observe(this, this::onFamilyListResult);
        viewModel.regulationState.observe(this, this::applyFootState);
        viewModel.freePrivateCount.observe(this, this::updateFootBadge);
    }

    /**
     * A null result leaves the family panel as it is.
     */
    private void onFamilyListResult(CommonListResult result) {
        if (result != null) {
            updateViewerList(result);
        }
    }

    /**
     * A null state keeps the footer's current regulation mode.
     */
    private void applyFootState(Boolean isRegulation) {
        if (isRegulation != null) {
            footView.setRegulation(isRegulation);
        }
    }

    /**
     * The badge shows only for a positive count: 0 hides it, 2 shows it.
     */
    private void updateFootBadge(Integer freePrivate) {
        footView.showFreePrivateBadge(freePrivate > 0);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_viewer_room;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Uses the same value that initView passes to headView.setRoomType.
        roomType = 1;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        headLayout = rootView.findViewById(R.id.rlHead);
        lightView = rootView.findViewById(R.id.viewLight);
        lightView.setOnClickListener(this);
        // Inflated without attaching to the parent, so the explicit addView on the next line is
        // the only add.
        headView = (LiveRoomHeadView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_head_view, headLayout, false);
        headLayout.addView(headView);
        headView.setRoomType(1);

        footView = rootView.findViewById(R.id.fvFootTab);
        firstChargeView = rootView.findViewById(R.id.firstChargeView);

        footView.setFootTabCallListener(new FootTabListener());
        headView.setHeadViewListener(new HeadViewListener());

        ((IConversationProvider) PRouter.getProvider("/message/conversation_fragment")).setMessageListener(this);

    }

    @Override
    public void isShow(boolean show) {
        footView.setTabsShown(show);
    }

    @Override
    protected void setViewData(Bundle bundle) {
        super.setViewData(bundle);
        // Room info that the activity handed over before this view existed.
        if (liveModel != null && roomExtra != null) {
            setRoomInfo(liveModel, roomExtra);
        }
    }

    /**
     * When the view model does not exist yet, only the base call runs, and setViewData repeats
     * this call once the view exists. loadRoomData runs before enterRoom, and the head view reads
     * the stored liveModel and roomExtra fields rather than the parameters.
     */
    @Override
    public void setRoomInfo(LiveModel liveModel, EntenModel entenModel) {
        super.setRoomInfo(liveModel, entenModel);
        if (viewModel == null) {
            return;
        }
        viewModel.loadRoomState();
        viewModel.requestFamilyLiveList(roomId);
        headView.setRoomInfo(this.liveModel, roomExtra);
        headView.setSixRank(entenModel.getSixrank());

        loadRoomData();
        enterRoom();
    }

    /**
     * Resets room state so the fragment can be reused for another room. The footer, first-charge
     * and banner views stay hidden until enterRoom shows them again.
     */
    public void clearRoomViews(boolean release) {
        if (headView != null) {
            headView.clear();
        }
        // Both viewer counters go back to zero, so the next room's count starts fresh.
        baseViewerCount = viewerDelta = 0;
        if (roomMessageProcess != null) {
            roomMessageProcess.release(true);
        }
        if (familyLiveListFragment != null) {
            familyLiveListFragment.reset();
        }
        // The backing lists are cleared before their adapters are notified, so the lists never
        // show stale rows.
        chatLines.clear();
        if (chatMsgAdapter != null)
            chatMsgAdapter.notifyDataSetChanged();
        if (chatLineListView != null)
            chatLineListView.setVisibility(View.GONE);
        stopRefreshTimer();
        rewardList.clear();
        if (myRewardAdapter != null)
            myRewardAdapter.notifyDataSetChanged();
        pendingBigGifts.clear();
        clearDanmaku();
        if (animationFactory != null) {
            animationFactory.clearAll();
        }
        if (bigAnimationFactory != null) {
            bigAnimationFactory.clear();
        }

        // The sanguo fragment is released only while the activity is still running, not during
        // finish.
        if (sanguoFragment != null && getActivity() != null && !getActivity().isFinishing()) {
            sanguoFragment.release();
        }

        // The noble-entry view is touched only while this fragment is added.
        if (isAdded() && nobleEnterFragment != null) {
            nobleEnterFragment.clear();
        }
        
        if (lightView != null) {
            lightView.setEnabled(true);
        }
        if (footView != null) {
            footView.setVisibility(View.GONE);
        }
        if (firstChargeView != null) {
            firstChargeView.setVisibility(View.GONE);
        }
        if (bannerViewer != null) {
            bannerViewer.setVisibility(View.GONE);
        }
        // Hidden above and reset here; setData in enterRoom fills it for the next room.
        if (firstChargeView != null) {
            firstChargeView.reset();
        }

    }

    /**
     * Each of the four danmaku channels is stopped, then cleared, and any channel still null is
     * skipped.
     */
    private void clearDanmaku() {
        if (danmakuChuanSongView != null) {
            danmakuChuanSongView.stop();
            danmakuChuanSongView.clear();
        }
        if (danmakuChannel != null) {
            danmakuChannel.stop();
            danmakuChannel.clear();
        }
        if (topDanmuOne != null) {
            topDanmuOne.stop();
            topDanmuOne.clear();
        }

        if (topDanmuTwo != null) {
            topDanmuTwo.stop();
            topDanmuTwo.clear();
        }
    }

    /** The watch tasks this fragment has finished: 1 after task "4", 2 after task "5". */
    private int watchTasksSent;

    @Override
    protected void periodicRefresh() {
        super.periodicRefresh();
        if (tickCount == 60) { //定时1分钟
            // The prompt appears only when roomExtra says the host is not followed. A positive
            // click that carries a FollowResponse passes its medal flag to onFollowed.
            if (!roomExtra.isFollowed()) {
                FocusLiverTipDialog focusLiverTipDialog = FocusLiverTipDialog.Companion.newInstance(liveModel);
                focusLiverTipDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                        if (data instanceof FollowResponse) {
                            onFollowed(((FollowResponse) data).isYaMedals());
                        }
                    }
                });
                focusLiverTipDialog.show(getSupportFM());
            }
        }
        long uidWatchMin = roomExtra.getUidWatchMin();
        long currTime = System.currentTimeMillis() / 1000;

        // Seconds watched: attachTime is in ms, so both sides are cut to seconds before adding
        // uidWatchMin as-is. Example: attached 100 s ago with uidWatchMin 500 gives 600, which
        // finishes task "4". A tick that comes late, or an entry past the mark, still finishes
        // each task once.
        long initWatchTime = currTime - attachTime / 1000 + uidWatchMin;
        if (initWatchTime >= 600l && watchTasksSent < 1) {
            watchTasksSent = 1;
            viewModel.finishWatchTask("4");
        }
        // Both checks can pass on one tick. For example, entering with uidWatchMin 2000 sends "4"
        // and then "5" on the first tick.
        if (initWatchTime >= 1800l && watchTasksSent < 2) {
            watchTasksSent = 2;
            viewModel.finishWatchTask("5");
        }
        // Tasks are reloaded on every tenth tick, for example ticks 10, 20 and 30.
        if (tickCount % 10 == 0) {
            viewModel.refreshTasks();
        }
        countWatchTime();
    }

    @SuppressLint("CheckResult")
    private void countWatchTime() {

        // Every tick adds one to the watch counter in the shared login model and saves it. The
        // achievement request fires only on the tick where the counter equals 720000 exactly:
        // going from 719999 to 720000 fires it, and later ticks do not.
        LoginModel loginModel = UserInfoManager.INSTANCE.getLoginModel();
        // The stored watch counter grows by one a tick. The result is written back to the shared
        // login model so it persists past this room.
        int watchCountLoc = loginModel.getMedals().getWatch() + 1;
        loginModel.getMedals().setWatch(watchCountLoc);
        UserInfoManager.INSTANCE.updateLoginModel(loginModel);

        if (watchCountLoc == maxWatchTime) {
            ReposityManager.getInstance()
                    .getReposity(RoomReposity.class)
                    .zscallback(UserInfoManager.INSTANCE.getUserId())
                    .subscribe(data -> showAchievementDialog(data), Throwable::printStackTrace);

        }
    }

    /**
     * The response data is not read. Confirming opens the achievement page, and cancel only closes
     * the dialog.
     */
    private void showAchievementDialog(Object data) throws Exception {
        CommDialog commDialog = new CommDialog();
        commDialog.showDialog(getActivity(), getString(R.string.dialog_title_tips),
                getString(R.string.honour_text_content_senior), false,
                R.color.color_ff9600,
                getString(R.string.dialog_btn_confirm),
                getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        PRouter.openPath(getActivity(), "/userCenter/myAchievement");
                    }
                });
    }


    /**
     * Shows any queued red packets, records the entry second and adds the local "entered" chat
     * line. It then sends message type 261, and type 268 plus the noble-entry effect for VIP
     * users, before showing the widgets that clearRoomViews hides.
     */
    private void enterRoom() {
        List<RedpacketModel> redpacketModels = roomExtra.getRedpacketqueue();
        if (null != redpacketModels && redpacketModels.size() > 0) {
            for (RedpacketModel doc : redpacketModels) {
                redpackView.showPacket(doc);
            }
        }
        enterSeconds = System.currentTimeMillis() / 1000;
        followed = roomExtra.isFollowed();
        ChatLineModel model = new ChatLineModel();
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        appendChatLine(model.setEnterRoomMedel(UserInfoManager.INSTANCE.getUserInfo()));
        messageSender.sendMessage(chatRoomMgr.getConversation(), 261,
                userInfo,
                "进入了直播间", messageSendCallback);
        String vipLevel = roomExtra.getVipLevel();
        // The VIP level is parsed as a number, so an empty string or "0" skips the VIP messages
        // and a non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(vipLevel) && Double.parseDouble(vipLevel) > 0) {
            messageSender.sendMessage(chatRoomMgr.getConversation(), 268,
                    userInfo,
                    vipLevel, messageSendCallback);
            showNobleEnter(JsonUtil.toJson(model.setVVipModel(userInfo)));
        }
        // The first-charge view gets its url and room before it is made visible below.
        firstChargeView.setData(roomExtra.getWapurl(), roomId);
        // The room's adorable value is written onto the shared user info and saved, so other
        // screens see it.
        userInfo.setAdorable(roomExtra.getAdorable());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        headView.setFollowed(followed);
        // These four visibility calls are the counterpart of the hides in clearRoomViews and the
        // family panel listener.
        chatLineListView.setVisibility(View.VISIBLE);
        footView.setVisibility(View.VISIBLE);
        firstChargeView.setVisibility(View.VISIBLE);
        bannerViewer.setVisibility(View.VISIBLE);
        if (familyLiveListFragment != null) {
            familyLiveListFragment.onRoomEntered();
        }
    }

    @Override
    public void onDestroyView() {
        // The room is torn down while the views still exist, before the base class destroys them.
        headView.clear();
        clearRoomViews(false);
        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {
        // Only the heart view is handled here. The button is disabled first, then the message
        // shows locally as type 265 and is sent with no send callback.
        if (view == lightView) {
            lightView.setEnabled(false);
            addChatMessage(265, "点亮了爱心");
            messageSender.sendMessage(chatRoomMgr.getConversation(), 265, UserInfoManager.INSTANCE.getUserInfo(), "点亮了爱心", null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Type 0 opens the link-mic dialog directly with no tip. Types 1 and 2 show a tip whose
     * positive button opens the user-level page.
     */
    private void showUpgradeTip(final int type) {
        String strTip = "";
        String strBtn = "";
        switch (type) {
            case 0:
                activityInterface.showLinkMicDialog();
                return;
            case 1://连麦（等级不足，请前往“用户等级”提高个人等级）
                strTip = getString(R.string.linkmac_tips_updata);
                strBtn = getString(R.string.dialog_confirm_updata);
                break;
            case 2://私聊（等级不足，请前往“用户等级”提高个人等级）
                strTip = getString(R.string.privateChat_tips_updata);
                strBtn = getString(R.string.dialog_confirm_updata);
                break;
        }
        CommonTipDialog.TipBuild tipBuild = new CommonTipDialog.TipBuild()
                .isNeedCancelBtn(true)
                .setTittle(getString(R.string.dialog_title_tips))
                .setContent(strTip)
                .setPositiveText(strBtn)
                .setListener(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                        super.onDialogPositiveClick(dialog, data);
                        switch (type) {
                            case 1:
                            case 2:
                                PRouter.openPath(getActivity(), "/userCenter/userLevel");
                                break;
                        }
                    }
                });
        CommonTipDialog mCommonTipDialog = tipBuild.build();
        mCommonTipDialog.show(getSupportFM());
    }

    /**
     * The first result creates the family fragment, adds it to contentFrame through the child
     * fragment manager and commits with state loss allowed. Later results only update it. The room
     * listener is set in both cases, and if the fragment manager is null the fragment stays null
     * and the next result tries again.
     */
    private void updateViewerList(CommonListResult<LiveModel> commListResult) {
        String familyName = commListResult.familyname;
        String level = commListResult.familyLevel;
        // Assumes the result data is an ArrayList, or the cast throws ClassCastException.
        ArrayList<LiveModel> liveModels = (ArrayList<LiveModel>) commListResult.data;
        if (familyLiveListFragment == null) {
            if(getFragmentManager()!=null){
                familyLiveListFragment = FamilyLiveListFragment.newInstance(liveModels, familyName, liveModel, level);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.contentFrame, familyLiveListFragment, "familyLiveListFragment").show(familyLiveListFragment);
                familyLiveListFragment.setEnterRoomListener(familyRoomListener);
                ft.commitAllowingStateLoss();
            }
        } else {
            familyLiveListFragment.updateData(liveModels, familyName, liveModel, level);
            familyLiveListFragment.setEnterRoomListener(familyRoomListener);
        }
    }

    /**
     * Forwarded only while a message processor exists; otherwise the update is dropped.
     */
    public void onMemberProfileUpdated(int chatRoomMessageType, String message, TIMUserProfile timUserProfile, String sendText) {
        if (roomMessageProcess != null) {
            roomMessageProcess.onMemberProfileUpdated(chatRoomMessageType, message, timUserProfile, sendText);
        }
    }

    /**
     * Group, IM, guild and count events are accepted but take no action in this fragment.
     */
    public void onGroupMemberChanged(String chatRoomId, String userId) {
    }

    /**
     * Dropped when no message processor exists.
     */
    public void handleRoomMessage(String topicId, String message) {
        if (roomMessageProcess != null) {
            roomMessageProcess.handleRoomMessage(topicId, message);
        }
    }

    public void onIMMessage(IMMessage imMessage) {

    }

    public void onGroupDismissed(String groupId) {
    }

    public void onGuildMessage(IMMessage imMessage) {

    }

    public void onCountChanged(int count) {

    }




    /**
     * 底部栏各按钮的点击响应
     */
    class FootTabListener implements ViewerFootView.FootTabCallListener {

        @Override
        public void onChatClick() {
            // Opens the send dialog with the room id, host name and the room's no-words flag.
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), roomExtra.getIsnowords(), false, 1);
        }

        @Override
        public void onShareClick() {
            // The share dialog gets the fragment's current share listener and both flags on each
            // click.
            ThirdShareDialog mShareDialog = new ThirdShareDialog((BaseActivity) getActivity(), liveModel);
            mShareDialog.setShareOptions(shareListener, enabledFlag, activeFlag);
            mShareDialog.showDialog();
        }

        @Override
        public void onPrivateChatClick() {
            showPrivateChat();
        }

        /**
         * Nothing happens unless the host and its uid are known. The link-mic dialog opens for
         * user level 5 or higher, VIP level 1 or higher, or an anchor guard value other than "0".
         * For example, level 3 with no VIP and anchor "0" shows tip type 1.
         */
        @Override
        public void onLevelClick() {
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            if (liveModel.getHost() != null && liveModel.getHost().getUid() != null) {
                if (userInfo.getLevel() >= 5 || (userInfo.getVip() != null && Double.parseDouble(userInfo.getVip().getLevel()) >= 1)) {
                    showUpgradeTip(0);
                } else {
                    if (!roomExtra.getAnchorGuard().getAnchor().equals("0")) {
                        showUpgradeTip(0);
                    } else {
                        showUpgradeTip(1);
                    }
                }
            }
        }

        @Override
        public void onSanguoClick() {
            if (getFragmentManager() != null) {
                FragmentTransaction ft;
                // The sanguo fragment and its callback are created and added once; later clicks
                // open or close its panel.
                if (sanguoFragment == null) {
                    sanguoFragment = new SanguoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("auid", liveModel.getHost().getUid());
                    sanguoFragment.setArguments(bundle);
                    sanguoFragment.setVisibleCallback(new SanguoFragment.VisibleCallback() {
                        // While the panel is visible, the chat list is lifted 276 dp and the
                        // footer and the activity's close buttons are hidden. onInvisible restores
                        // the 48 dp margin and those controls.
                        @Override
                        public void onVisible() {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatLineListView.getLayoutParams();
                            params.setMargins(0, 0, 0, ScreenUtils.dip2px(mContext, 276));
                            chatLineListView.setLayoutParams(params);
                            footView.setVisibility(View.GONE);
                            activityInterface.hideCloseLinkMac();
                            activityInterface.hideCloseButton();
                        }

                        @Override
                        public void onInvisible() {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatLineListView.getLayoutParams();
                            params.setMargins(0, 0, 0, ScreenUtils.dip2px(mContext, 48));
                            chatLineListView.setLayoutParams(params);
                            footView.setVisibility(View.VISIBLE);
                            activityInterface.showCloseLinkMac();
                            activityInterface.showCloseButton();
                        }

                        @Override
                        public void onRetry() {
                            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), roomExtra.getIsnowords(), false, 1);
                        }
                    });
                    ft = getChildFragmentManager().beginTransaction();
                    ft.add(R.id.contentFrame, sanguoFragment, "sanguoFragment").show(sanguoFragment);
                    ft.commitAllowingStateLoss();
                }
                // Runs on every click, including the first one, right after the add.
                sanguoFragment.showPanel();
            }
        }

        @Override
        public void onGiftClick() {
            // Sends gifts to the host using its uid, name and avatar.
            showGiftDialog(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
        }

        @Override
        public void onDailyTaskClick() {
            // Uses the same seconds formula as periodicRefresh, so the dialog shows the same watch
            // time that drives tasks "4" and "5".
            long currTime = System.currentTimeMillis();
            long initWatchTime = currTime / 1000 - attachTime / 1000 + roomExtra.getUidWatchMin();
            DailyTasksDialog dailyTasksDialog = DailyTasksDialog.Companion.newInstance(initWatchTime, roomExtra.getWapurl());
            dailyTasksDialog.show(getChildFragmentManager());
            dailyTasksDialog.setCloseCallback(new DailyTasksDialog.CloseCallback() {
                @Override
                public void onClose() {
                    //关闭后刷新一遍任务
                    viewModel.refreshTasks();
                }
            });
        }
    }

    /**
     * Choosing another family room hands it to the activity through onLiveChanged. Hiding the
     * panel turns off the rank and hides the banner and first-charge views, and showing it
     * restores all three.
     */
    FamilyLiveListFragment.IFamilyEntenRoom familyRoomListener = new FamilyLiveListFragment.IFamilyEntenRoom() {
        @Override
        public void onRoomSelected(LiveModel liveModel) {
            activityInterface.onLiveChanged(liveModel);
        }

        @Override
        public void onPanelHidden() {
            headView.hideRank();
            headView.setRankEnabled(false);
            bannerViewer.setVisibility(View.GONE);
            firstChargeView.setVisibility(View.GONE);
        }

        @Override
        public void onPanelShown() {
            headView.showRank();
            headView.setRankEnabled(true);
            bannerViewer.setVisibility(View.VISIBLE);
            firstChargeView.setVisibility(View.VISIBLE);
        }
    };

}
