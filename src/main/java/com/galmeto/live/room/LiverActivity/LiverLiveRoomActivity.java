/*
 * Runs the host's own room, whose id is the signed-in user's id. The presenter starts the camera
 * preview into the video view. The prepare fragment, added once into its container, relays the
 * host's choices through PushListener. Starting the live hides that panel, and a push URL starts
 * the push. Leaving stops the push and releases the presenter.
 */
package com.galmeto.live.room.LiverActivity;

import android.os.Bundle;
import android.view.View;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.TCVideoView;

/**
 * The host's live room: the camera preview with the prepare panel over it. The panel's calls drive
 * the pusher; the room is the signed-in host's (its id is the host's uid).
 */
public class LiverLiveRoomActivity extends BaseActivity<LivingEndViewModel> implements LivePrepareFragment.PushListener {

    RoomActivityPresenter presenter;
    LiveModel liveModel;
    private LivePrepareFragment prepareFragment;

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_liver_live_room;
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected void observeLiveData() {
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        String roomId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        presenter = new RoomActivityPresenter(this, new NewChatRoomViewImpl(), TCChatRoomMgr.getInstance(), roomId, RoomActivityPresenter.ROLE_ANCHOR);
        presenter.startMainPreview((TCVideoView) findViewById(R.id.video_view));
        // Looks for a fragment already restored into flPrepare before adding one, so a recreated
        // activity does not get two panels.
        prepareFragment = (LivePrepareFragment) getSupportFragmentManager().findFragmentById(R.id.flPrepare);
        if (prepareFragment == null) {
            prepareFragment = new LivePrepareFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.flPrepare, prepareFragment).commit();
        }
        // Set on both paths, since a restored fragment also needs the room id.
        prepareFragment.setAvRoomId(roomId);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onStartLive(LiveModel liveModel, String password) {
        this.liveModel = liveModel;
        // commitAllowingStateLoss lets the hide go through even if this callback arrives after the
        // activity's state was saved.
        getSupportFragmentManager().beginTransaction().hide(prepareFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPushUrl(String url) {
        presenter.startMainPush(url);
    }

    @Override
    public void onMirrorChanged(boolean flipped) {
        presenter.setMirror(flipped);
    }

    @Override
    public void onCameraSwitch() {
        presenter.switchCamera();
    }

    @Override
    public void onBeautyClick() {
        // Turns beauty on before showing its panel; onRootClick only hides the panel and leaves
        // beauty on.
        presenter.enableBeauty();
        findViewById(R.id.beautyPanel).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRootClick() {
        findViewById(R.id.beautyPanel).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Stops the push before the presenter releases everything, and then the base teardown
        // runs.
        presenter.stopMainPush();
        presenter.releaseAll();
        super.onDestroy();
    }
}
