/*
 * Viewer screen of a live room, where the user swipes vertically through a list of rooms and one
 * inflated container (root) holding the video views, cover and end view is moved into whichever
 * page settles. Each time a page settles, loadRoom leaves the previous room and switches liveModel
 * and roomId. It then joins the new chat room and either plays at once or asks the view model to
 * enter the room; the enter result later schedules playRunnable. Chat callbacks arrive on
 * RoomMsgListener and player and link-mic callbacks on RoomViewImpl, and both read the shared
 * liveModel, roomId, roomJoined and entenModel fields. Link mic runs as accept, then the
 * permission check, confirmLinkMic, the push URL and finally pushing into smallVideoView; paging
 * is locked until it ends.
 */
package com.galmeto.live.room.ViewerActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hw.ycshareelement.YcShareElement;
import com.hw.ycshareelement.transition.IShareElements;
import com.hw.ycshareelement.transition.ShareElementInfo;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.ShareContentInfo;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.LoadingDialog;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.adapter.PagerAdapter;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.ToLinkMacDialog;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.CustomVerticalViewPager;
import com.galmeto.live.view.TCVideoView;
import com.galmeto.live.view.ViewerEndView;
import com.tencent.TIMConversation;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

@Route(path = "/liveroom/ViewerLiveRoomActivity")
public class ViewerLiveRoomActivity extends BaseLiveRoomActivity<LiveRoomViewModel> implements ViewerActivityInterface {


  /**
   * Each value serves as both the runtime permission request code and the startActivityForResult
   * code of the settings dialog, so onActivityResult can re-check the same request.
   */
  private static final int STATE_PERMISSION_CAMERA = 1;
  private static final int STATE_PERMISSION_RECORD = 2;
  public static final String IS_SECRET_KEY = "is_secret";

  private static final String[] PERMISSIONS = new String[]{
      Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO
  };

  /**
   * Content layout that carries the shared-element transition name; the name is set to the current
   * room's cover URL and updated on every room load.
   */
  private RelativeLayout rootLayout;
  /** 大窗口，小窗口View容器 */
  private RelativeLayout root;
  /**
   * 背景图片
   */
  private ImageView coverImage;
  /** 大窗口视频 */
  private TCVideoView videoView;
  /** 小窗口视频 */
  private TCVideoView smallVideoView;

  /**
   * Room currently shown; setViewData fills it from the Intent, loadRoom replaces it on each
   * switch, and onDestroy sets it to null so late chat callbacks ignore their events.
   */
  @Autowired(required = true)
  @JvmField
  LiveModel liveModel;

  /**
   * Result of entering the current room. Only the first load may use the value passed by the
   * opener; later loads clear it and wait for entenLiveData.
   */
  @Autowired(required = true)
  @JvmField
  EntenModel entenModel;


  ///////////////////////////////////////////////////////////////////////////
  // new room
  ///////////////////////////////////////////////////////////////////////////

  @Autowired(name = "ROOM_LIST", required = true)
  @JvmField
  ArrayList<LiveModel> roomList;


  /**
   * Vertical pager of rooms; its page views are compared with currentIndex by view id, so each
   * page's id is treated as its position.
   */
  CustomVerticalViewPager roomViewPager;
  PagerAdapter pagerAdapter;

  RelativeLayout bigVideoLayout;

  ViewerEndView endView;

  /**
   * Created once in setViewData with the first room's host uid and reused for every later room;
   * loadRoom clears its views on each switch.
   */
  ViewerLiveRoomFragment fragment;


  ///////////////////////////////////////////////////////////////////////////
  // 房间信息变化，连麦等
  ///////////////////////////////////////////////////////////////////////////

  RoomViewImpl roomView;


  ///////////////////////////////////////////////////////////////////////////
  // 加入聊天室，以及消息的监听回调
  ///////////////////////////////////////////////////////////////////////////

  RoomMsgListener roomMsgListener;


  CustomDialog dialog;

  ///////////////////////////////////////////////////////////////////////////
  // 房间列表 上滑切换房间
  ///////////////////////////////////////////////////////////////////////////

  /** 当前的房间位置 */
  private int currentIndex;
  /**
   * Starts at -1 so that the first page to settle always loads; onPageTransform compares it with
   * currentIndex, so repeated transform calls at offset 0 do not reload the same room.
   */
  private int loadedIndex = -1;
  /**
   * First URL containing ".flv" from the current room; when no URL matches, the earlier value is
   * kept. onPlayNetError's retry replays it.
   */
  public String streamUrl = null;
  /**
   * Cleared after the first loadRoom, so only the room the activity was opened with can reuse the
   * opener's entenModel.
   */
  boolean firstLoad = true;
  /**
   * Reads liveModel when it runs, not when it is posted, so it plays whichever room is current at
   * that moment. loadRoom removes it before switching rooms, and onDestroy when the room closes.
   */
  Runnable playRunnable = new Runnable() {

    @Override
    public void run() {
      LogUtil.debug("loadVideoAndChatRoom startPlay 2");
      // Throws if liveModel is null, which is why loadRoom and onDestroy remove this runnable
      // before liveModel changes or is cleared.
      for (String url : liveModel.getSteamurl()) {
        if (url.contains(".flv")) {
          streamUrl = url;
          break;
        }
      }
      presenter.playMainUrl(streamUrl);
    }
  };

  private ImageView closeLinkMacImage;

  /**
   * Refilled on every requestPermissions call with the permissions not yet granted.
   */
  List<String> deniedPermissions = new ArrayList<>();
  /**
   * Passed to loadLiveList in onLiveUpdated and compared with lifeState in onViewerListUpdated:
   * REQUEST_CODE_NEIGHBOUR moves to a neighbouring room, REQUEST_CODE_ROOM selects the given one.
   */
  private final int REQUEST_CODE_NEIGHBOUR = 1001;
  private final int REQUEST_CODE_ROOM = 1002;

  /** 加入聊天室的重试次数 */
  int retryCount = 0;
  /** 是否已加入当前房间的聊天室 */
  boolean roomJoined = false;

  /**
   * Registers the shared-element enter transition before the layout is built; it always returns
   * true, so no bundle check blocks the launch.
   */
  @Override
  protected boolean checkData(Bundle bundle) {
    // 1. 首先注册共享元素
    YcShareElement.setEnterTransitions(this, new MyShareElementInfo());
    return true;
  }

  @Override
  protected int requestLayoutId() {
    return R.layout.activity_viewer_live_room;
  }

  @Override
  protected void observeLiveData() {

    // Four results drive the screen: a play URL starts the link-mic stream, a push URL starts
    // pushing, a switch flag reloads, and an enter result starts playback.
    viewModel.playUrlLiveData.observe(this, model -> handlePlayUrl(model));
    viewModel.pushUrlLiveData.observe(this, model -> handlePushUrl(model));
    viewModel.switchLiveData.observe(this, flag -> handleRoomSwitch(flag));
    viewModel.entenLiveData.observe(this, entenModel -> handleEntenModel(entenModel));

  }

  /**
   * Link-mic play path: startPlayer shows the small view and plays the stream in videoView, and
   * the presenter keeps the id for the link mic.
   */
  private void handlePlayUrl(PushUrlModel model) {
    String streamId = model.getPlayUrl();
    startPlayer(streamId);
    presenter.setLinkMicStreamId(streamId);
  }

  /**
   * Stops the main play first, then asks to join link mic, then hands the push id to
   * roomView.onLinkMicPushUrl, which starts pushing to the small video view.
   */
  private void handlePushUrl(PushUrlModel model) {

    String streamId = model.getPushUrl();

    presenter.stopMainPlay(true);

    // 接着开始请求连麦推流
    viewModel.joinLinkMic(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");

    roomView.onLinkMicPushUrl(streamId);
  }

  /**
   * true reloads the list and moves to a neighbouring room; false only refreshes the current room
   * by roomId.
   */
  private void handleRoomSwitch(Boolean flag) {
    if (flag) {
      onLiveUpdated(null);
    } else {
      viewModel.refreshRoom(roomId);
    }
  }

  /**
   * A non-null model means the room can be played: the end view is hidden and playback is
   * scheduled 150 ms later. If the chat join already finished, the fragment gets the room now;
   * otherwise onJoinedGroup does it. A null model shows the end view with the host's name and
   * avatar.
   */
  private void handleEntenModel(EntenModel entenModel) {
    if (entenModel != null) {
      endView.setVisibility(View.GONE);
      this.entenModel = entenModel;
      MainThreadHelper.postDelayed(playRunnable, 150);
      if (roomJoined) {
        onJoinRoomSuccess();
      }
    } else {
      endView.showHostInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
      endView.setVisibility(View.VISIBLE);
    }
  }


  @Override
  protected void initView(View rootView) {

    super.initView(rootView);

    // Inflated with no parent, so root stays detached until loadRoom adds it to the page that
    // settles.
    root = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
    rootLayout = findViewById(R.id.rlActivityContent);

    coverImage = root.findViewById(R.id.iv_cover);
    videoView = root.findViewById(R.id.video_view);
    smallVideoView = root.findViewById(R.id.small_video_view);
    closeLinkMacImage = root.findViewById(R.id.ivCloseLinkMac);
    bigVideoLayout = root.findViewById(R.id.rl_big_video);
    endView = root.findViewById(R.id.viewerEndView);
    endView.setClickBackListener(new ViewerEndView.ClickBackListener() {
      @Override
      public void onClickBack() {
        exitRoom(false);
      }
    });

    // overlayPager, closeButton and fragmentAdapter come from the base class; roomViewPager is
    // looked up in the activity layout, not inside root.
    overlayPager = root.findViewById(R.id.viewPagerRoom);
    closeButton = root.findViewById(R.id.btn_Close);
    closeButton.setOnClickListener(this);

    overlayPager.setAdapter(fragmentAdapter);
    fragmentAdapter.notifyDataSetChanged();
    closeLinkMacImage.setOnClickListener(this);

    roomViewPager = findViewById(R.id.roomViewPager);
  }

  @Override
  protected void setViewData(Bundle savedInstanceState) {

    // Must run first, because every later step reads liveModel or roomList.
    ARouter.getInstance().inject(this);

    // 一开始就创建Fragment
    fragment = ViewerLiveRoomFragment.newInstance(liveModel.getHost().getUid());

    // 在这里就设置好transitionName
    ViewCompat.setTransitionName(rootLayout, liveModel.getCover());

    secretRoom = liveModel.isSecret();
    // Until the first loadRoom, roomId holds the chat room id; loadRoom replaces it with the AV
    // room id.
    roomId = liveModel.getChatRoomId();

    // 初始化房间列表
    prepareRoomList();

    super.setViewData(savedInstanceState);

    // roompager
    pagerAdapter = new PagerAdapter(roomList);

    roomViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled reports the first visible page, so currentIndex tracks the page being
        // dragged from until a new page settles.
        currentIndex = position;
      }
    });

    // Warns that switching rooms ends the link mic; only the right button acts, by ending the link
    // mic.
    dialog = new CustomDialog(this);
    dialog.setTitle("提示");
    dialog.setMessage("切换房间会断开连麦！");
    dialog.setOnClickListener(new CustomDialog.OnClickListener() {
      @Override
      public void onLeftClick() {

      }

      @Override
      public void onRightClick() {
        closeLinkMac();
      }
    });

    roomViewPager.setOnScrollEndListener(isLast -> maybeShowSwitchDialog(isLast));
    roomViewPager.setPageTransformer(false, (view, position) -> onPageTransform(view, position));
    roomViewPager.setAdapter(pagerAdapter);

    // Selects the opened room's page by AV room id. If roomId is empty or nothing matches, the
    // pager stays at index 0, and loadRoom redirects from there when index 0 is a placeholder.
    if (roomList != null && roomList.size() > 0 && !TextUtils.isEmpty(roomId)) {
      for (int i = 0; i < roomList.size(); i++) {
        if (roomList.get(i).getAvRoomId().equals(liveModel.getAvRoomId())) {
          roomViewPager.setCurrentItem(i);
          break;
        }
      }
    }

    YcShareElement.postStartTransition(this);

    roomMsgListener = new RoomMsgListener();
    // Default action for the base alert dialog: the right button reloads the list and moves on.
    // onPlayNetError later installs its own listener.
    alertDialog.setOnClickListener(new CustomDialog.OnClickListener() {
      @Override
      public void onLeftClick() {
      }

      @Override
      public void onRightClick() {
        onLiveUpdated(null);
      }
    });

    // roomView must exist before the presenter because the presenter is built with it; the viewer
    // role starts main playback in videoView at once.
    roomView = new RoomViewImpl();
    // 用户视角，创建完成即播放
    presenter = new RoomActivityPresenter(this, roomView, chatRoomMgr,
        roomId, RoomActivityPresenter.ROLE_VIEWER);
    presenter.startMainPlay(videoView);

  }


  /**
   * Shown only when the scroll ended away from the last page, a link mic is active and there is
   * more than one room to switch to.
   */
  private void maybeShowSwitchDialog(boolean isLast) {
    if (!isLast && presenter.isLinkMicActive()
        && roomList != null && roomList.size() > 1) {
      dialog.showDialog();
    }
  }

  /**
   * Runs for every visible page on each scroll frame. A room is loaded only when the current page
   * sits exactly at offset 0 and differs from loadedIndex; for example, settling on page 3 after
   * page 2 was loaded calls loadRoom(page 3, 3).
   */
  private void onPageTransform(View page, float position) {

    pagerAdapter.clearPages();
    ViewGroup pageRoot = (ViewGroup) page;
    //            指定页面偏移量为 0 页面显示在屏幕中央时,并且滑出屏幕,将 video 从当前page中移除
    if (position < 0 && pageRoot.getId() != currentIndex) {
      // 销毁之前的
      View child = pageRoot.findViewById(R.id.room_container);
      if (child != null
          && child.getParent() != null
          && child.getParent() instanceof ViewGroup) {
        ((ViewGroup) child.getParent()).removeView(child);
      }
    }

    //当 view 滚动到屏幕中央时,将 video 添加到对应的page
    int id = pageRoot.getId();
    if (id == currentIndex) {
      if (position == 0f && currentIndex != loadedIndex) {
        // root must be detached from its old page first, because adding a view that still has a
        // parent throws IllegalStateException.
        if (root.getParent() != null && root.getParent() instanceof ViewGroup) {
          ((ViewGroup) root.getParent()).removeView(root);
        }
        // 载入新的房间
        loadRoom(pageRoot, currentIndex);
        ViewCompat.setTransitionName(rootLayout, liveModel.getCover());
      }
    }
  }

  /**
   * Requires a non-null roomList. Secret rooms are removed; if the opened room is secret, the list
   * holds only that room. With more than 3 rooms, a placeholder is added at each end, so 5 public
   * rooms become 7 entries [P, r0, r1, r2, r3, r4, P]; loadRoom uses the placeholders to wrap
   * around. A list left empty gets the opened room.
   */
  public void prepareRoomList() {

    Iterator<LiveModel> iter = roomList.iterator();
    while (iter.hasNext()) {
      LiveModel roomModel = iter.next();
      if (roomModel.isSecret()) {
        iter.remove();
      }
    }

    if (liveModel.isSecret()) {
      roomList.clear();
      roomList.add(liveModel);
    } else if (roomList.size() > 3) {
      roomList.add(0, createPlaceholderRoom());
      roomList.add(createPlaceholderRoom());
    }

    if (roomList.isEmpty()) {
      roomList.add(liveModel);
    }

  }

  /**
   * A placeholder carries only time-based text ids and the placeholder flag; loadRoom never plays
   * it and redirects away when one settles.
   */
  private static LiveModel createPlaceholderRoom() {
    LiveModel model = new LiveModel();
    model.setAvRoomId(SystemClock.currentThreadTimeMillis() + "");
    model.setChatRoomId(SystemClock.currentThreadTimeMillis() + "");
    model.setPlaceholder(true);
    return model;
  }

  /**
   * Checks only the first entry; both placeholders are always added together, so this stands for
   * the pair. It assumes a non-empty list.
   */
  public boolean isFirstPlaceholder() {
    return roomList.get(0).isPlaceholder();
  }

  private void loadRoom(ViewGroup container, int index) {

    LogUtil.debug("loadVideoAndChatRoom " + "当前房间号 " + index + " 总计 " + roomList.size());
    // Set before the wrap checks, so the redirect target is a different index and gets loaded when
    // it settles. With 7 entries, landing on 0 jumps to 5 (last real room) and landing on 6 jumps
    // to 1 (first real room).
    loadedIndex = index;

    if (index == 0 && isFirstPlaceholder()) {
      roomViewPager.setCurrentItem(roomList.size() - 2);
      return;
    }

    if (isFirstPlaceholder() && index == roomList.size() - 1) {
      roomViewPager.setCurrentItem(1);
      return;
    }

    // Drops a playback still pending for the previous room so it cannot start after the switch.
    MainThreadHelper.remove(playRunnable);

    roomJoined = false;
    coverImage.setVisibility(View.VISIBLE);
    endView.setVisibility(View.GONE);
    fragment.clearRoomViews(false);
    // Leaves the socket room of the previous room; this has to run before liveModel is reassigned,
    // or it would leave the new room.
    SocketIOUtils.getInstance().leaveRoom(liveModel.getChatRoomId(),
        UserInfoManager.INSTANCE.getUserId() + "", liveModel.getHost().getUid());
    closeLinkMac();
    showCloseButton();

    // roomInfo切换
    liveModel = roomList.get(loadedIndex);
    // From here on roomId is the AV room id, which the chat callbacks compare against.
    roomId = liveModel.getAvRoomId();
    presenter.setRoomId(roomId);
    // Each room gets its own join retries in onJoinRoomFailed.
    retryCount = 0;

    // The cover stays visible until onPlayBegin hides it.
    ImageLoader.with(this).load(liveModel.getCover()).thumbnail(0.1f).placeholder(R.drawable.bg_room_change).into(coverImage);

    // 加入新的聊天室
    chatRoomMgr.joinRoom(roomMsgListener, roomId);
    presenter.pauseAll();
    container.addView(root);

    // Plays at once only when the opener passed the room's entenModel; otherwise enters first.
    if (firstLoad && entenModel != null) {
      MainThreadHelper.postDelayed(playRunnable, 150);
    } else {
      // Clearing the old model means only a fresh enter result can start playback, and
      // onJoinedGroup cannot give the fragment the previous room's data.
      entenModel = null;
      viewModel.enterRoom(roomId);
    }
    firstLoad = false;

  }

  /**
   * Returns true only when camera and microphone are both granted. Otherwise it requests the
   * missing ones under the given code and returns false, and the outcome arrives in
   * onRequestPermissionsResult.
   */
  private boolean requestPermissions(int request) {

    deniedPermissions.clear();

    for (int i = 0; i < PERMISSIONS.length; i++) {
      if (PermissionChecker.checkSelfPermission(this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
        deniedPermissions.add(PERMISSIONS[i]);
      }
    }

    if (deniedPermissions.size() > 0) {
      ActivityCompat.requestPermissions(ViewerLiveRoomActivity.this, deniedPermissions.toArray(new String[deniedPermissions.size()]), request);
      return false;
    }

    return true;

  }


  /**
   * 权限判断及申请
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {

    // For either code, the first denied entry either opens the settings dialog, when the system
    // will no longer show a rationale, or asks again; an empty result also asks again. Granting
    // all starts the camera preview for CAMERA, or confirms the link mic and locks paging for
    // RECORD.
    switch (requestCode) {

      case STATE_PERMISSION_CAMERA:
        if (grantResults.length > 0) {
          for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
              if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                showPermissionDialog(STATE_PERMISSION_CAMERA);
              } else {
                //只是单纯的选择了 “拒绝”
                requestPermissions(STATE_PERMISSION_CAMERA);
              }
              return;
            }
          }

          presenter.startMainPreview(videoView);
        } else {
          //被取消
          requestPermissions(STATE_PERMISSION_CAMERA);
        }
        break;

      case STATE_PERMISSION_RECORD:

        if (grantResults.length > 0) {
          for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
              if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                showPermissionDialog(STATE_PERMISSION_RECORD);
              } else {
                requestPermissions(STATE_PERMISSION_RECORD);
              }
              return;
            }
          }

          // 申请连麦
          viewModel.confirmLinkMic(
              liveModel.getHost().getUid(),
              UserInfoManager.INSTANCE.getUserId() + ""
          );

          roomViewPager.setScrollEnabled(false);

        } else {
          requestPermissions(STATE_PERMISSION_RECORD);
        }
        break;
      default:
        break;
    }

  }


  /**
   * 显示权限提示dialog
   */
  public void showPermissionDialog(final int requestCode) {
    // Sends the user to this app's settings page under the same request code, so onActivityResult
    // re-checks on return; Cancel finishes the activity.
    new AlertDialog.Builder(this)
        .setMessage("获取摄像头和麦克风权限失败，请到设置页面手动授权")
        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivityForResult(intent, requestCode);
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // 关闭页面
        finish();

      }
    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {

      }
    }).show();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Re-checks after returning from settings; if permissions are still missing,
    // requestPermissions prompts again and the flow continues in onRequestPermissionsResult.
    switch (requestCode) {
      case STATE_PERMISSION_CAMERA:
        if (requestPermissions(STATE_PERMISSION_CAMERA)) {
          presenter.startMainPreview(videoView);
        }
        break;
      case STATE_PERMISSION_RECORD:
        if (requestPermissions(STATE_PERMISSION_RECORD)) {
          // 申请连麦
          viewModel.confirmLinkMic(
              liveModel.getHost().getUid(),
              UserInfoManager.INSTANCE.getUserId() + ""
          );
          roomViewPager.setScrollEnabled(false);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (view == closeLinkMacImage) {
      // 退出连麦
      closeLinkMac();
    } else if (view == closeButton) {
      exitRoom(false);
    }
  }

  @Override
  public void hideCloseLinkMac() {
    if (closeLinkMacImage != null) {
      closeLinkMacImage.setVisibility(View.GONE);
    }
  }

  @Override
  public void showCloseLinkMac() {

    // The button only appears while the presenter reports an active link mic.
    if (closeLinkMacImage != null && presenter.isLinkMicActive()) {
      closeLinkMacImage.setVisibility(View.VISIBLE);
    }
  }

  public void startPlayer(String streamId) {
    showSmallVideo();
    presenter.startLinkMicPlay(streamId, videoView);
  }

  public void showSmallVideo() {
    showCloseLinkMac();
    smallVideoView.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // 生命周期管理SDK
    presenter.resumeAll();
    if (videoView != null) {
      videoView.onResume();
    }

    if (smallVideoView != null) {
      smallVideoView.onResume();
    }


  }

  @Override
  protected void onPause() {
    super.onPause();

    presenter.pauseAll();

    if (videoView != null) {
      videoView.onPause();
    }

    if (smallVideoView != null) {
      smallVideoView.onPause();
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Clearing and nulling roomList makes a late onViewerListUpdated return early.
    if (roomList != null) {
      roomList.clear();
      roomList = null;
    }

    presenter.releaseAll();
    // Removes any pending playback before liveModel is nulled below, since playRunnable reads it.
    MainThreadHelper.remove(playRunnable);

    if (videoView != null) {
      videoView.onDestroy();
    }

    if (smallVideoView != null) {
      smallVideoView.onDestroy();
    }

    // Later chat callbacks such as onGroupDismissed, onJoinedGroup and onJoinRoomFailed see null
    // and do nothing.
    liveModel = null;

  }

  /**
   * 拦截返回按钮
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and routed through exitRoom(false), so the presenter handles the
    // exit.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      exitRoom(false);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  @Override
  public void onLiveUpdated(LiveModel model) {
    // 显示Loading..
    LoadingDialog.getInstance().showLoadingDialog(this);

    // 拉取房间列表
    if (model == null) {
      viewModel.loadLiveList(roomView, REQUEST_CODE_NEIGHBOUR, null);
    } else {
      viewModel.loadLiveList(roomView, REQUEST_CODE_ROOM, model);
    }
  }

  /**
   * Only REQUEST_CODE_NEIGHBOUR moves. With a single room at index 0, the activity exits. Indices
   * 0 and 1 step forward and later ones step back, so with 7 entries index 4 becomes 3 and index 1
   * becomes 2. An index past the new list goes to size / 2 + 1, for example 4 for 7 entries.
   */
  public void navigateRoomIndex(int requestCode) {
    switch (requestCode) {
      case REQUEST_CODE_NEIGHBOUR:
        int size = roomList.size();

        if (size == 1 && currentIndex == 0) {
          exitRoom(false);
          return;
        }
        if (currentIndex <= size - 1) {
          if (currentIndex == 0 || currentIndex == 1) {
            currentIndex++;
          } else {
            currentIndex--;
          }
        } else {
          currentIndex = size / 2;
          currentIndex++;
        }
        roomViewPager.setCurrentItem(currentIndex);
        LogUtil.debug("getLiveList+定位到index：" + currentIndex);
        break;
      default:
        break;
    }
  }


  @Override
  public void leaveRoomQuietly() {
    presenter.leaveRoom(false);
    presenter.endLinkMic(false);
  }

  @Override
  public void exitRoom(boolean allowed) {
    // Exit handling is left entirely to the presenter.
    presenter.onExitClicked();
  }


  private void showVideoViews() {
    videoView.setVisibility(View.VISIBLE);
    bigVideoLayout.setVisibility(View.VISIBLE);
  }

  private void hideVideoViews() {
    videoView.setVisibility(View.INVISIBLE);
    bigVideoLayout.setVisibility(View.INVISIBLE);
  }

  public void closeLinkMac() {
    presenter.endLinkMic(false);
  }

  @Override
  public TCChatRoomMgr getChatRoomMgr() {
    return chatRoomMgr;
  }

  @Override
  public boolean isSecretRoom() {
    return secretRoom;
  }

  private ToLinkMacDialog linkMacDialog = null;

  @Override
  public void showLinkMicDialog() {

    // Built once and reused; the positive button asks the presenter for a link mic. onChatMessage
    // and onLinkMicAccepted dismiss it.
    if (linkMacDialog == null) {
      linkMacDialog = new ToLinkMacDialog();
      linkMacDialog.setDefaultListener(
          new BaseDialogFragment.SimpleDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog,
                                              @NotNull Object params) {
              // 点击确定，开始连麦
              presenter.requestLinkMic();
            }
          }
      );
    }
    linkMacDialog.show(getSupportFM());
  }

  @Override
  public void onMessage(IMMessage msg) {
    if (fragment != null) {
      fragment.onIMMessage(msg);
    }
  }

  @Override
  public void onGroupMessage(IMMessage msg, String chatRoomId) {
    // Only messages from the guild group reach the fragment.
    if (chatRoomId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
      if (fragment != null) {
        fragment.onGuildMessage(msg);
      }
    }
  }

  @Override
  public void onCustomMessage(IMMessage msg, String chatRoomId) {
    // Only custom-info system messages from the configured big group are handled; their user data
    // is decoded as UTF-8 text and passed on with the chat room id. Any other message is dropped.
    if (chatRoomId.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
      BaseGroupSystemMessage systemMessage = (BaseGroupSystemMessage) msg;
      if (fragment != null) {
        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == systemMessage.getSubType()) {
          try {
            String jsonData = new String(systemMessage.getTimElem().getUserData(), "UTF-8");
            fragment.handleRoomMessage(chatRoomId, jsonData);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      }
    } else if (chatRoomId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
    }
  }

  /**
   * Needs both a finished chat join and an entenModel, so it is called from whichever of
   * onJoinedGroup and handleEntenModel comes second. The contains check adds the fragment to the
   * overlay pager only once across rooms.
   */
  public void onJoinRoomSuccess() {
    if (fragment != null) {
      if (!fragmentList.contains(fragment)) {
        fragmentList.add(fragment);
        fragmentAdapter.notifyDataSetChanged();
      }
      if (fragmentList.size() > 1) {
        overlayPager.setCurrentItem(1);
      }
      fragment.setRoomInfo(liveModel, entenModel);
    }
  }

  /**
   * One instance is passed to every joinRoom, so callbacks from earlier rooms can still arrive;
   * the room-specific methods compare ids with the current room.
   */
  private class RoomMsgListener extends SimpleChatRoomImpl {

    @Override
    public void onMemberCountChanged(int count) {
      if (fragment != null) {
        fragment.onCountChanged(count);
      }
    }


    @Override
    public void onMemberProfileUpdated(int changeType, String chatRoomId, TIMUserProfile timUserProfile,
                                       String chatRoomIdold) {
      if (chatRoomIdold.equals(roomId) && fragment != null) {
        fragment.onMemberProfileUpdated(changeType, chatRoomId, timUserProfile, chatRoomIdold);
      }
    }


    @Override
    public void onGroupMemberChanged(String chatRoomId, String userId) {
      if (fragment != null) {
        fragment.onGroupMemberChanged(chatRoomId, userId);
      }
    }

    @Override
    public void onGroupDismissed(String groupId, String reason) {
      LogUtil.debug("收到群解散消息--》" + groupId + "----" + reason);
      // Dismissal of any other group, or after onDestroy, is ignored.
      if (liveModel == null || !groupId.equals(liveModel.getAvRoomId())) {
        return;
      }
      if (fragment != null) {
        fragment.onGroupDismissed(groupId);
        presenter.leaveRoom(false);
        presenter.endLinkMic(false);
        endView.showHostInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
        endView.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onMessageReceived(int conversationType, TIMMessage msg) {
      ViewerLiveRoomActivity.this.onMessageReceived(conversationType, msg);
    }


    /**
     * @param groupId 群组id
     * @desc 自己加群成功
     */
    @Override
    public void onJoinedGroup(TIMConversation conv, String groupId) {

      LogUtil.debug("加入时房间" + groupId + "---当前房间" + (liveModel == null ? null : liveModel.getAvRoomId()));

      // A join can complete after a switch, so only the current room's join counts.
      // The fragment gets the room once both the group and the room's entenModel are there.
      if (liveModel != null && liveModel.getAvRoomId().equals(groupId) && !roomJoined) {
        LogUtil.debug("joinRoomSuccess");
        retryCount = 0;
        roomJoined = true;
        if (entenModel != null) {
          onJoinRoomSuccess();
        }

      }
    }

    /**
     * @param errorCode       错误码
     * @param errorDesc       错误描述
     * @param chatRoomCodeold 群组id
     * @desc 自动重试
     */
    @Override
    public void onJoinRoomFailed(int errorCode, String errorDesc, String chatRoomCodeold) {

      // Failures for the current room retry once: the first failure makes retryCount 1 and joins
      // again, and the second makes it 2 and reloads the list to move to a neighbour. Failures for
      // other rooms only log and toast.
      if (liveModel != null && chatRoomCodeold.equals(liveModel.getAvRoomId())) {
        retryCount++;
        if (retryCount < 2) {
          chatRoomMgr.joinRoom(roomMsgListener, liveModel.getAvRoomId());
        } else {
          onLiveUpdated(null);
        }

      } else {
        LogUtil.error(errorCode + " 加入房间失败 " + errorDesc + " - " + chatRoomCodeold);
        ToastUtil.showToast(ViewerLiveRoomActivity.this, " 加入房间失败 " + errorDesc);
      }
    }
  }

  /**
   * Receives presenter callbacks for playback, link mic and list loading; it is created once and
   * reused for every room.
   */
  private class RoomViewImpl extends NewChatRoomViewImpl {

    @Override
    public void onChatMessage(String msg) {

      if (linkMacDialog != null) {
        linkMacDialog.dismiss();
      }

      if (!TextUtils.isEmpty(msg)) {
        // The toast is posted through MainThreadHelper rather than shown directly.
        MainThreadHelper.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(ViewerLiveRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
          }
        });
      }

    }

    public void onShowToast(String msg) {
      MainThreadHelper.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
      });
    }

    @Override
    public void onPushDisconnected() {
      // Not shown while the activity is finishing.
      if (!isFinishing()) {
        //主播断流
        alertDialog.setTitle("直播提示");
        alertDialog.setMessage("推流异常，直播已结束！请更换一个稳定的网络环境再尝试开播！");
        alertDialog.setSingleButton();
        alertDialog.showDialog();
      }
    }

    @Override
    public void onPlayBegin() {
      MainThreadHelper.post(new Runnable() {
        @Override
        public void run() {
          coverImage.setVisibility(View.GONE);
          // Joins the chat room again only if onJoinedGroup has not yet marked the room joined.
          if (!roomJoined) {
            chatRoomMgr.joinRoom(roomMsgListener, liveModel.getAvRoomId());
          }
          showVideoViews();
        }
      });

    }

    @Override
    public void onPlayEnd() {
      // Leaves the room and ends any link mic before showing the end view with the host's name and
      // avatar.
      hideVideoViews();
      presenter.leaveRoom(false);
      presenter.endLinkMic(false);
      endView.showHostInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
      endView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLeaveRoom() {
      viewModel.exitRoom(roomId);
    }

    @Override
    public void onPlayNetError() {
      hideVideoViews();
      alertDialog.setTitle("提示");
      alertDialog.setMessage("主播网络不佳，点击切换下一位主播");
      alertDialog.setLeftText("重新连接");
      alertDialog.setDoubleButton();
      // Replaces the listener set in setViewData: left replays the last streamUrl and right moves
      // to a neighbouring room. The error is also reported for this host and room.
      alertDialog.setOnClickListener(new CustomDialog.OnClickListener() {
        @Override
        public void onLeftClick() {
          presenter.playMainUrl(streamUrl);
        }

        @Override
        public void onRightClick() {
          onLiveUpdated(null);
        }
      });
      alertDialog.showDialog();
      viewModel.reportRoomError(liveModel.getHost().getUid(),
          UserInfoManager.INSTANCE.getUserId() + "", roomId);
    }


    /**
     * 同意连麦,显示小屏幕
     */
    @Override
    public void onLinkMicAccepted() {

      if (linkMacDialog != null) linkMacDialog.dismiss();
      //停止观看视频并播放小窗口
      presenter.initLinkMic(smallVideoView);
      // If permissions are already granted, confirms now; otherwise onRequestPermissionsResult or
      // onActivityResult confirms later. Paging stays locked until onLinkMicEnded enables it
      // again.
      if (requestPermissions(STATE_PERMISSION_RECORD)) {
        viewModel.confirmLinkMic(
            liveModel.getHost().getUid(),
            UserInfoManager.INSTANCE.getUserId() + ""
        );
        roomViewPager.setScrollEnabled(false);
      }

      MainThreadHelper.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(ViewerLiveRoomActivity.this,
              R.string.toast_linkmac_starlink, Toast.LENGTH_SHORT).show();
        }
      });
    }

    /**
     * 开始推流
     */
    @Override
    public void onLinkMicPushStarted() {
      //连麦用户显示自己的view
      showVideoViews();
    }

    @Override
    public void onLinkMicPushUrl(String streamId) {
      //向小屏幕开始推流
      MainThreadHelper.post(new Runnable() {
        @Override
        public void run() {
          // Pushes the local stream into smallVideoView under the id from the push URL.
          presenter.startLinkMicPush(smallVideoView, streamId);
        }
      });
    }

    public void hideSmallVideo() {
      smallVideoView.setVisibility(View.GONE);
      hideCloseLinkMac();
    }

    /**
     * 主播退出连麦
     */
    @Override
    public void onLinkMicEnded() {
      //主播退出连麦
      MainThreadHelper.post(new Runnable() {
        @Override
        public void run() {
          // Unlocks paging that was locked when the link mic was confirmed, then restores the
          // single big view.
          roomViewPager.setScrollEnabled(true);
          smallVideoView.setVisibility(View.GONE);
          showVideoViews();
          hideCloseLinkMac();
          Toast.makeText(getApplicationContext(),
              R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
        }
      });
    }

    @Override
    public void onLinkMicPlayLost() {
      MainThreadHelper.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(getApplicationContext(),
              getString(R.string.toast_endlive_stop), Toast.LENGTH_SHORT).show();
        }
      });
    }

    @Override
    public void onLinkMicPushStopped() {
    }

    /**
     * Rebuilds roomList as prepareRoomList does, removing secret rooms and adding placeholders
     * past 3 entries. It then acts on lifeState: REQUEST_CODE_ROOM selects the given room, and
     * REQUEST_CODE_NEIGHBOUR moves to a neighbour.
     */
    @Override
    public void onViewerListUpdated(List<LiveModel> listToPush, int lifeState, LiveModel liveModel) {

      LoadingDialog.getInstance().cancelLoadingDialog();

      // A missing or empty list shows a network toast and exits instead of navigating.
      if (listToPush == null || listToPush.isEmpty()) {
        ToastUtil.showToast(ViewerLiveRoomActivity.this, "网络异常~");
        exitRoom(false);
        return;
      }

      // roomList is null only after onDestroy.
      if (roomList == null) return;

      roomList.clear();
      roomList.addAll(listToPush);

      LogUtil.debug("getLiveList+删密码房前" + roomList.size());

      Iterator<LiveModel> iter = roomList.iterator();
      while (iter.hasNext()) {
        LiveModel room = iter.next();
        if (room.isSecret()) {
          iter.remove();
        }
      }

      if (roomList.size() > 3) {
        roomList.add(0, createPlaceholderRoom());
        roomList.add(createPlaceholderRoom());
      }

      LogUtil.debug("getLiveList+删密码房后" + roomList.size());
      pagerAdapter.setRooms(roomList);

      // roomList is rebuilt before navigating, so the index lookups run against the new list.
      if (lifeState == REQUEST_CODE_ROOM) onLiveChanged(liveModel);

      if (lifeState == REQUEST_CODE_NEIGHBOUR) navigateRoomIndex(lifeState);

    }


  }

  @Override
  public void onLiveChanged(LiveModel currentRoom) {


    int index = -1;
    String roomId = currentRoom.getAvRoomId();

    for (int i = 0; i < roomList.size(); i++) {
      if (roomList.get(i).getAvRoomId().equals(roomId)) {
        index = i;
        break;
      }
    }

    if (index == -1) {
      index = currentIndex + 1;
      LogUtil.error("switchFamilyRoom--index < 0" + index);
      roomList.add(index, currentRoom);

      pagerAdapter.setRooms(roomList);
    }
    currentIndex = index;
    roomViewPager.setCurrentItem(currentIndex, true);
  }


  public class MyShareElementInfo implements IShareElements {
    @Override
    public ShareElementInfo[] getShareElements() {
      // Reads liveModel when the transition asks for elements, so it uses whichever room is
      // current at that moment.
      return new ShareElementInfo[]{new ShareContentInfo(rootLayout, liveModel)};
    }
  }


  @Override
  public void showCloseButton() {
    closeButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideCloseButton() {
    closeButton.setVisibility(View.GONE);
  }

  @Override
  public void finishAfterTransition() {
    // 拉去共享元素
    YcShareElement.finishAfterTransition(this, new MyShareElementInfo());
    super.finishAfterTransition();
  }


  @Override
  public void onBackPressed() {
    // Hides root before the base back handling runs.
    root.setVisibility(View.GONE);
    super.onBackPressed();
  }

}
