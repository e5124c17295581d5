/*
 * Presents a paged gift picker for sending gifts to a receiver, plus a backpack page, and reports
 * send results to a host listener. Setup starts with the newInstance arguments. initView then
 * wires the tabs and an empty pager, and setViewData either asks the view model for coins and the
 * gift list or shows the backpack alone. The view model's live data calls back into updateCoins,
 * handleGiftModel and handleSendGiftResult, which update the shared cached user info and build the
 * pages. A picked gift arrives through selectGift, and the send button, the double-hit widgets and
 * trySendGift then issue sends, keeping a running total in sendCount.
 */
package com.galmeto.lib_giftview.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.dialog.CommDialog;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.widget.DoubleClickStyle1;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.MyFragmentPagerAdapter;
import com.galmeto.lib_giftview.adapter.MyOnPageChangeListener;
import com.galmeto.lib_giftview.callback.DoubleClickListener;
import com.galmeto.lib_giftview.model.SendGiftBean;
import com.galmeto.lib_giftview.view.DoubleClickStyle2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Serves as click listener for the tabs and buttons, page-change callback for the pager indicator,
 * and combo listener for both double-hit widgets, passing itself as the listener each time.
 */
public class GiftAminViewFragment extends BaseFragment<GiftViewViewModel> implements View.OnClickListener, MyOnPageChangeListener.onPageChangeListener, DoubleClickListener {

    public static int lastSelectedPage=0;
    //---------滑动的指示器begin--------------
    private TextView tabLuck, tabExtravagance, tabMember,tabSpecial;
    private ImageView bottomLineView;
    private ViewPager giftPager;
    private MyOnPageChangeListener pageChangeListener;
    private MyFragmentPagerAdapter pagerAdapter;
    //---------滑动的指示器end--------------

    private int selectedQuantity = -1;
    private TextView coinTextView;
    private TextView backpackTab;
    private TextView sendGiftButton;
    /**
     * Gift recorded by selectGift; send, combo and cost code read it once selectedQuantity is no
     * longer -1.
     */
    private GiftModel.GrabsBean selectedGrab;
    private LinearLayout rechargeButton;
    private LinearLayout giftTabRoot;
    private View outsideClickView;
    private TextView receiveNameView;
    private ImageView receiveAvatarView;
    private ImageView memberIcon;
    private LinearLayout bottomLayout;
    DoubleClickStyle1 doubleHitStyle1;
    //礼物双击连发
    DoubleClickStyle2 doubleHitStyle2;
    private RelativeLayout rootLayout;
    private LinearLayout personInfoLayout;

    //规定礼物默认加载要优先的顺序
    GiftViewFragment luckyGiftFragment;
    GiftViewFragment extravaganceGiftFragment;
    GiftViewFragment memberGiftFragment;
    GiftViewFragment specialGiftFragment;
    private BackpackFragment backpackFragment;
    /**
     * Passed to pagerAdapter in initView; setupGiftTabs clears and refills this same list and then
     * calls notifyDataSetChanged.
     */
    ArrayList<Fragment> fragments=new ArrayList<>();
    private String nickName;
    private String userAvatarUrl;
    private String liverId;
    private String firstChargeUrl;
    private String giftReceiveId;
    /**
     * Cached user record, fetched from UserInfoManager and written back after coin or membership
     * changes; handleSendGiftResult uses it as set earlier by setViewData or a prior callback.
     */
    UserInfo userInfo;
    private GiftModuleListener giftModuleListener;
    private BackpackListener backpackListener;
    boolean isLiver;
    private boolean isMember;
    boolean isShowBackpack;

    /**
     * Packs the inputs into arguments under string keys that setViewData reads back, so a key
     * renamed on only one side yields null or false there. sendGiftPersonId is stored as
     * GIFT_RECEIVE_ID and later compared with liverId to tell whether the gift goes to the liver.
     */
    public static GiftAminViewFragment newInstance(String sendGiftPersonId,String nickName,String logo,String liverId,String firstChargeUrl,boolean isLiver,boolean isShowBackpack) {
        GiftAminViewFragment fragment = new GiftAminViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NICK_NAME", nickName);
        bundle.putString("USER_AVATAR", logo);
        bundle.putString("LIVER_ID", liverId);
        bundle.putString("FIRST_CHARGE_URL",firstChargeUrl);
        bundle.putBoolean("IS_LIVER",isLiver);
        bundle.putBoolean("IS_SHOW_BACKPACK",isShowBackpack);
        bundle.putString("GIFT_RECEIVE_ID",sendGiftPersonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void observeLiveData() {
        // Each observer is bound to this fragment's lifecycle; the results of loadCoin,
        // loadGiftList and sendGift arrive here.
        viewModel.coinLiveData.observe(this, this::updateCoins);
        viewModel.giftModelLiveData.observe(this, this::handleGiftModel);
        viewModel.sendGiftLiveData.observe(this, this::handleSendGiftResult);
    }

    /**
     * Writes the remaining coins into the cached user info and persists them before updating the
     * label. trySendGift reads the balance from UserInfoManager, so it sees the new value.
     */
    private void updateCoins(CoinBean bean) {
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setCoin(bean.getCoin_ramin());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        showCoins(bean.getCoin_ramin());
    }

    private void handleGiftModel(GiftModel giftModel) {
        ArrayList<GiftModel.GrabsBean> grabs = giftModel.getGrabs();
        // Injects a red-packet entry at index 3 only when the list has more than four items and
        // index 3 does not already hold one. The name check keeps a repeated emission from
        // inserting it again. Example: six grabs become seven, and the old index 3 moves to 4.
        if (grabs!=null && isAdded() && grabs.size()>4){
            if (!grabs.get(3).getGrab_name().contains(getString(R.string.red_packets_of_fish))){
                GiftModel.GrabsBean grabsBean = new GiftModel.GrabsBean();
                // onClick checks for the id "1000" to route this entry to onClickRedpacket instead
                // of trySendGift.
                grabsBean.setId("1000");
                grabsBean.setGrab_price("");
                grabsBean.setGrab_name(getString(R.string.red_packets_of_fish));
                grabsBean.setIs_luck("0");
                grabsBean.setComment(getString(R.string.red_packets_of_fish));
                grabsBean.setSilver("0");
                grabsBean.setCategory("3");
                grabsBean.setCid("0");
                grabs.add(3,grabsBean);
            }
        }
        ArrayList<String> multiLick = new ArrayList<>(giftModel.getMultiLick());
        // Prepends "1" so the first quantity option offered to the gift pages is 1. The copy keeps
        // a repeated emission of the same model from prepending it twice.
        multiLick.add(0,"1");
        // Membership and VIP level from the model are copied into the stored user info;
        // setupGiftTabs then uses isMember to show or hide the member icon.
        int viplevel = giftModel.getViplevel();
        isMember = giftModel.isMember();
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setMember(isMember);
        userInfo.getVip().setLevel(viplevel+"");
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        setupGiftTabs(grabs,multiLick);
    }

    /**
     * Does nothing when no listener is set. A non-null data bean is the success case: the listener
     * gets the full send details, and the remaining coins go to both the label and the stored user
     * info. Otherwise the view model's error message is reported with a fixed prefix.
     */
    private void handleSendGiftResult(SendGiftBean bean) {
        if (giftModuleListener!=null){
            if (bean.getDataBean()!=null){
                giftModuleListener.onSendGiftCompleted(bean.getGiftNub(),bean.getGiftCount(),bean.getGrabsBean(),
                        bean.getDataBean(),bean.getReceiveName(), bean.getReceiveId(), bean.isSendToLiver());
                coinTextView.setText(bean.getDataBean().getRemainCoins());
                userInfo.setCoin(bean.getDataBean().getRemainCoins());
                UserInfoManager.INSTANCE.updateUserInfo(userInfo);
            }else {
                giftModuleListener.onSendGiftError("送礼失败"+bean.getErrorMessage());
            }
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_giftview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        tabLuck = view.findViewById(R.id.tab_1);
        tabExtravagance = view.findViewById(R.id.tab_2);
        tabMember = view.findViewById(R.id.tab_3);
        tabSpecial = view.findViewById(R.id.tab_4);
        bottomLineView = view.findViewById(R.id.iv_bottom_line);
        giftPager = view.findViewById(R.id.vpGift);
        coinTextView = view.findViewById(R.id.tvCoin);
        rechargeButton = view.findViewById(R.id.btnRecharge);
        giftTabRoot = view.findViewById(R.id.llGiftTabRoot);
        sendGiftButton = view.findViewById(R.id.btnSendGift);
        outsideClickView = view.findViewById(R.id.onClickOut);
        backpackTab = view.findViewById(R.id.tv_backpack);
        memberIcon = view.findViewById(R.id.ivMember);
        bottomLayout = view.findViewById(R.id.llGiftBottom);
        doubleHitStyle1 = view.findViewById(R.id.doubleHit1);
        doubleHitStyle2 = view.findViewById(R.id.doubleHit2);
        rootLayout = view.findViewById(R.id.rlGiftRoot);
        personInfoLayout = view.findViewById(R.id.llPersonInfoRoot);
        receiveNameView = view.findViewById(R.id.tvReceiveName);
        receiveAvatarView = view.findViewById(R.id.ivReceiveAvatar);

        tabLuck.setText("幸运");
        tabExtravagance.setText("奢华");
        tabMember.setText("会员");
        tabSpecial.setText("特殊");

        tabLuck.setOnClickListener(this);
        tabExtravagance.setOnClickListener(this);
        tabMember.setOnClickListener(this);
        tabSpecial.setOnClickListener(this);
        memberIcon.setOnClickListener(this);
        backpackTab.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        // 初始化viewpage的滑动监听
        pageChangeListener = new MyOnPageChangeListener(this);
        pageChangeListener.initIndicator(bottomLineView,getActivity());
        giftPager.addOnPageChangeListener(pageChangeListener);
        tabLuck.setSelected(true);
        tabExtravagance.setSelected(false);
        tabMember.setSelected(false);
        tabSpecial.setSelected(false);
        backpackTab.setSelected(false);
        // The adapter starts with the still-empty page list; pages appear once handleGiftModel
        // fills it.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // ViewPager raises limits below 1 to its default of 1, so neighbouring pages stay loaded.
        giftPager.setOffscreenPageLimit(0);
        giftPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Reads the cached user before the arguments so the coin label shows a balance at once,
        // ahead of the fresh value from loadCoin.
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        Bundle arguments = getArguments();
        if (arguments!=null){
            nickName = arguments.getString("NICK_NAME");
            userAvatarUrl = arguments.getString("USER_AVATAR");
            liverId = arguments.getString("LIVER_ID");
            firstChargeUrl = arguments.getString("FIRST_CHARGE_URL");
            isLiver = arguments.getBoolean("IS_LIVER");
            isShowBackpack = arguments.getBoolean("IS_SHOW_BACKPACK");
            giftReceiveId = arguments.getString("GIFT_RECEIVE_ID");
        }
        // 显示账户中的金额
        coinTextView.setText(userInfo.getCoin());
        ImageLoader.with(mContext).load(userAvatarUrl).transform(new CircleCrop()).into(receiveAvatarView);
        receiveNameView.setText(nickName);
        outsideClickView.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        // In backpack-only mode no coin or gift requests are made, so the gift tabs are never
        // built.
        if (!isShowBackpack){
            viewModel.loadCoin();
            viewModel.loadGiftList();
        }else {
            //只显示背包
            showBackpackOnly();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新账户中的余额
     */
    public void showCoins(String coins) {
        // Skips empty values, and also calls made before the view exists or after the fragment is
        // detached.
        if (!TextUtils.isEmpty(coins) && coinTextView != null && isAdded()) {
            coinTextView.setText(coins);
        }
    }

    /**
     * Records the picked quantity and gift for the send, cost and combo code. Hiding the first
     * double-hit widget ends any combo shown for the previous pick.
     */
    public void selectGift(int quantity, GiftModel.GrabsBean item) {
        selectedQuantity = quantity;
        selectedGrab = item;
        doubleHitStyle1.setVisibility(View.GONE);
    }


    /**
     * Builds five pages in a fixed order, and their indexes 0 to 4 match the tab handling in
     * onClick and onPageChanged. Each gift page gets the same grabs and quantity options and
     * differs only in its first argument, and the backpack comes last at index 4.
     */
    private void setupGiftTabs(ArrayList<GiftModel.GrabsBean> list,ArrayList<String> multiLick) {
        fragments.clear();
        backpackFragment = BackpackFragment.newInstance(liverId);
        luckyGiftFragment = GiftViewFragment.newInstance("1", firstChargeUrl,liverId, list, multiLick);
        extravaganceGiftFragment = GiftViewFragment.newInstance("2", firstChargeUrl,liverId, list, multiLick);
        memberGiftFragment = GiftViewFragment.newInstance("7", firstChargeUrl,liverId, list, multiLick);
        specialGiftFragment = GiftViewFragment.newInstance("3", firstChargeUrl, liverId,list, multiLick);
        fragments.add(luckyGiftFragment);
        fragments.add(extravaganceGiftFragment);
        fragments.add(memberGiftFragment);
        fragments.add(specialGiftFragment);
        fragments.add(backpackFragment);
        backpackFragment.setBackpackListener(backpackListener);
        // The member icon is shown only to non-members.
        if (isMember){
            memberIcon.setVisibility(View.GONE);
        }else {
            memberIcon.setVisibility(View.VISIBLE);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the pager content with a single backpack page at index 0 and hides the tab strip,
     * bottom bar and receiver info. A new adapter is set on the pager, and the backpack tab is
     * styled as selected.
     */
    private void showBackpackOnly() {
        fragments.clear();
        backpackFragment = BackpackFragment.newInstance(liverId);
        fragments.add(backpackFragment);
        backpackFragment.setBackpackListener(backpackListener);
        giftTabRoot.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        personInfoLayout.setVisibility(View.GONE);
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        giftPager.setOffscreenPageLimit(0);
        giftPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        giftPager.setCurrentItem(0);
        backpackTab.setSelected(true);
        Drawable drawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
        backpackTab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        backpackTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }


    /**
     * Returns all five tabs to the unselected grey look; callers then highlight one tab.
     */
    private void resetTabStyles() {
        tabLuck.setSelected(false);
        tabExtravagance.setSelected(false);
        tabMember.setSelected(false);
        tabSpecial.setSelected(false);
        backpackTab.setSelected(false);
        tabLuck.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        tabExtravagance.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        tabMember.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        tabSpecial.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        Drawable drawable = getResources().getDrawable(R.drawable.gift_btn_package_n);
        backpackTab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        backpackTab.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
    }

    /**
     * Without a gift listener, send results and close requests are dropped. The backpack listener
     * reaches only backpack pages created after this call, because it is handed over when each
     * page is built.
     */
    public void setListeners(GiftModuleListener giftModuleListener, BackpackListener backpackListener) {
        this.giftModuleListener = giftModuleListener;
        this.backpackListener = backpackListener;
    }

    /**
     * Index 4 is the backpack page in the five-page layout built by setupGiftTabs.
     */
    private void showBackpackTab(){
        giftPager.setCurrentItem(4);
        backpackTab.setSelected(true);
        Drawable drawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
        backpackTab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        backpackTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_1) {
            resetTabStyles();
            pageChangeListener.onPageSelected(0);
            giftPager.setCurrentItem(0);
            tabLuck.setSelected(true);
            tabLuck.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (v.getId() == R.id.tab_2) {
            resetTabStyles();
            pageChangeListener.onPageSelected(1);
            giftPager.setCurrentItem(1);
            tabExtravagance.setSelected(true);
            tabExtravagance.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (v.getId() == R.id.tab_3) {
            resetTabStyles();
            pageChangeListener.onPageSelected(2);
            giftPager.setCurrentItem(2);
            tabMember.setSelected(true);
            tabMember.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (v.getId() == R.id.tab_4) {
            resetTabStyles();
            pageChangeListener.onPageSelected(3);
            giftPager.setCurrentItem(3);
            tabSpecial.setSelected(true);
            tabSpecial.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (v.getId() == R.id.tv_backpack) {
            resetTabStyles();
            showBackpackTab();
        }else if (v.getId()==R.id.onClickOut){
            if (doubleHitStyle1.isShown()){
                rootLayout.setVisibility(View.GONE);
                doubleHitStyle2.startDoubleClick(selectedGrab.getImg(),selectedQuantity,this);
            }else {
                closeGiftView();
            }
        }else if (v.getId() == R.id.btnSendGift) {
            // -1 means no gift has been picked yet.
            if (selectedQuantity == -1) {
                ToastUtil.showToast(mContext, "嗯，考虑一下，选什么");
            } else {
                // The injected red-packet entry is not sent; it opens the red-packet flow and
                // closes the panel. Without a listener, execution continues to the normal send
                // path.
                if(selectedGrab.getId().equals("1000")){
                    if (giftModuleListener!=null){
                        giftModuleListener.onClickRedpacket();
                        closeGiftView();
                        return;
                    }
                }
                // A fresh press restarts the running total at one batch; each combo tap in
                // onDoubleClick adds another.
                sendCount=selectedQuantity;
                if(trySendGift()){
                    doubleHitStyle1.start(this);
                }
            }
        } else if (v.getId() == R.id.btnRecharge) {
            // The recharge button opens the host's /wxpay page tagged RechargeType.Gift. The
            // insufficient-coin dialog instead uses the payPal URL and GiftCoinLack.
            WebTransportModel model = new WebTransportModel();
            model.url = EnvironmentConfig.HOST_URL + "/wxpay";
            model.title = getString(R.string.title_str_recharge);
            model.auid = liverId;
            model.isRecharge=true;
            model.rechargeType = RechargeType.Gift;
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model);
            PRouter.openPostcard(getActivity(), postcard);
            closeGiftView();
        } else if (v.getId() == R.id.ivMember) {
            // Opens the VIP page, passing liverId as aUid, then closes the panel.
            Postcard postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withString("aUid",liverId);
            PRouter.openPostcard(getActivity(), postcard);
            LogUtil.debug("点击了成为会员");
            closeGiftView();
        }
    }

    /**
     * 礼物双击中
     */
    @Override
    public void onDoubleClick(RelativeLayout viewStyle) {
        // Each combo tap adds one batch to the running total and sends again. Example: with
        // quantity 10, sendCount is 10 after the button press, then 20 and 30 after two taps.
        sendCount+=selectedQuantity;
        trySendGift();
    }

    /**
     * 礼物连击取消
     */
    @Override
    public void onDoubleClickCancel(RelativeLayout viewStyle) {
        // Only the end of the second widget's combo closes the panel; the end of the first
        // widget's combo leaves it open.
        if (viewStyle == doubleHitStyle2)
            closeGiftView();
    }

    /**
     * Running total of gifts in the current combo, passed to sendGift with each request alongside
     * the per-send quantity.
     */
    int sendCount;

    /**
     * Returns false without sending when the cost exceeds the stored balance and the gift's silver
     * flag is "0"; gifts with any other silver value skip the balance check. When it sends, it
     * notifies the listener first and then asks the view model to send.
     */
    public boolean trySendGift() {
        LogUtil.debug("点击送礼次数"+sendCount);
        double userCoin = Double.valueOf(UserInfoManager.INSTANCE.getUserInfo().getCoin());
        // The cost is quantity × unit price. Example: 10
        // × "5" gives 50 coins.
        double value = selectedQuantity * Double.parseDouble(selectedGrab.getGrab_price());
        if (value > userCoin && selectedGrab.getSilver().equals("0")) {
            showRechargeDialog();
            return false;
        }
        MobclickAgent.onEvent(mContext, "interact_anchor");
        if (giftModuleListener != null) {
            giftModuleListener.onSendGiftStart(selectedQuantity, selectedGrab);
        }
        boolean isSendToLiver = false;
        // The receiver counts as the liver exactly when the receiver id equals liverId.
        if (giftReceiveId.equals(liverId)){
            isSendToLiver = true;
        }else {
            isSendToLiver = false;
        }
        viewModel.sendGift(liverId,nickName,giftReceiveId,selectedGrab,isSendToLiver,selectedQuantity,sendCount);
        return true;
    }

    /**
     * Offers a jump to the payPal recharge page tagged GiftCoinLack; cancelling does nothing and
     * the panel stays open.
     */
    private void showRechargeDialog() {
        new CommDialog().CommDialog(getActivity(), mContext.getString(R.string.dialog_title_coins_insufficient),
                mContext.getString(R.string.dialog_coins_insufficient_recharge), false, R.color.color_ff9600, mContext.getString(R.string.dialog_confirm_gorecharge),
                mContext.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                    @Override
                    public void onOK() {
                        // 跳转充值
                        WebTransportModel model = new WebTransportModel();
                        model.url = EnvironmentConfig.payPal;
                        model.title = mContext.getString(R.string.title_recharge);
                        model.auid = liverId;
                        model.isRecharge=true;
                        model.rechargeType=RechargeType.GiftCoinLack;
                        Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model);
                        PRouter.openPostcard(getActivity(), postcard);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Closing is left to the listener, and the request goes out only when this fragment sits
     * inside a parent fragment.
     */
    public void closeGiftView(){
        if (getParentFragment()!=null && giftModuleListener!=null){
            giftModuleListener.onCloseGiftView();
        }
    }

    /**
     * Keeps the tab styling in step with the page shown. Positions 0 to 3 show the receiver info
     * and bottom bar, and position 4, the backpack, hides them.
     */
    @Override
    public void onPageChanged(int position) {
        personInfoLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        resetTabStyles();
        if (position == 0) {
            tabLuck.setSelected(true);
            tabLuck.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (position == 1) {
            tabExtravagance.setSelected(true);
            tabExtravagance.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (position == 2) {
            tabMember.setSelected(true);
            tabMember.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (position == 3) {
            tabSpecial.setSelected(true);
            tabSpecial.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (position == 4){
            personInfoLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
            backpackTab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            backpackTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Destroying the view also asks the host to close the panel, so the host hears of teardown
        // even when no close button was pressed.
        closeGiftView();
    }
}
