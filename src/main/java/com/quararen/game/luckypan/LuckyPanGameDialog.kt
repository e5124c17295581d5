/*
 * Shows the bottom-anchored lucky-wheel game dialog. It holds three wheel pages in a pager kept in
 * step with a radio group, a rotating broadcast ticker fed by GameImManager, and speed and music
 * toggles backed by GameManager. It also opens the recharge, mall, record, instruction and furnace
 * screens. init() builds all of this and registers the dialog as an IM listener; onDismiss()
 * removes that listener, stops the ticker messages and pauses music. Closing goes through the
 * overridden dismiss(), which releases every wheel controller on the main thread before the real
 * close, and the back key is routed there too.
 */
package com.quararen.game.luckypan

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.quararen.game.GameBrodacstAdapter
import com.quararen.game.GameImManager
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.fortified.FortifiedFurnaceDialogFragment
import com.quararen.game.luckypan.page.GoldPageFragment
import com.quararen.game.luckypan.page.LuckyPageFragment
import com.quararen.game.luckypan.page.SliverPageFragment
import com.quararen.game.luckypan.page.subpage.GameRecordDialog
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog
import com.quararen.game.luckypan.view.ScrollSpeedLinearLayoutManger
import com.quararen.prouter.PRouter
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType

import kotlinx.android.synthetic.main.game_dialog_luckypan.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import web.WebActivity

/**
 * Dialog fragment that hosts the three wheel pages and listens for IM broadcast text through
 * GameImManager.GameImMsgListener; create it with newInstance so the user id argument is present.
 */
@NBSInstrumented
/**
 * 转盘游戏弹框
 * @property userId Int
 */
class LuckyPanGameDialog : BaseDialogFragment(), GameImManager.GameImMsgListener {

    /**
     * Runs at construction, before any lifecycle callback, so the bottom gravity style is already
     * set when the base class builds the window.
     */
    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    /**
     * Filled only from the "auid" argument in init(); it stays 0 until then and is passed to every
     * page and to the VIP route.
     */
    var userId = 0
        private set

    /**
     * Assigned only in init(); reading it earlier throws because it is lateinit.
     */
    private lateinit var panList: List<Fragment>

    //初始化的弹出的关闭回调
    var onDismissCallback: (() -> Unit)? = null
    /**
     * Must be set before init() runs, because init() copies the current value into each page; a
     * later reassignment does not reach pages already created.
     */
    var giftAnimationCallback: ((GiftAnimationModel) -> Unit)? = null

    companion object {
        /**
         * auid must be a decimal integer string, since toInt() throws NumberFormatException on
         * anything else, such as "" or "12a".
         */
        fun newInstance(auid: String): LuckyPanGameDialog {
            val fragment = LuckyPanGameDialog()
            val bundle = Bundle()
            bundle.putInt("auid", auid.toInt())
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Index into GameImManager.messages of the message the ticker appended last; it wraps to 0
     * once it passes the last index.
     */
    var broadcastIndex = 0

    /**
     * Inflates a fresh popup on each call and anchors it under view5. The x offset is the screen
     * width minus 99 dp and the y offset is minus 40 dp, so it sits near the right edge and
     * overlaps the anchor vertically.
     */
    private fun showMorePopup() {
        val location = IntArray(2)
        view5.getLocationOnScreen(location)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.game_view_popup_more, null)

        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Focusable plus outside-touchable lets a tap outside, or the back key, close the popup
        // without extra listeners.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        val width = ScreenUtil.getScreenWidth() - ViewUtil.dpToPx(99f)
        val height = ViewUtil.dpToPx(40f)
        // The whole popup is one click target: it closes itself, then opens the play instructions
        // as a child dialog.
        contentView.setOnClickListener {
            popupWindow.dismiss()
            PlayInstructionDialog().show(childFragmentManager)
        }
        popupWindow.showAsDropDown(view5, width, -height)
    }

    override fun init() {
        // Paired with the remove in onDismiss(); without that removal this dialog would stay
        // referenced by the shared listener list after it closes.
        GameImManager.listeners.add(this)

        arguments?.apply {
            userId = getInt("auid")
        }

        vTemp.setOnClickListener {
            dismiss()
        }

        // Posts bgRan after 1200 ms on mainHandler; onDismiss() removes it if it has not run yet.
        mainHandler.postDelayed(bgRan, 1200)

        val luckyPage = LuckyPageFragment.newInstance(userId)
        val silverPage = SliverPageFragment.newInstance(userId)
        val goldPage = GoldPageFragment.newInstance(userId)

        luckyPage.giftAnimationCallback = giftAnimationCallback
        silverPage.giftAnimationCallback = giftAnimationCallback
        goldPage.giftAnimationCallback = giftAnimationCallback

        // Each page reports a finished spin through resultCallback, and the balance label is
        // re-read from UserInfoManager each time.
        luckyPage.resultCallback = {
            updateCoinText()
        }
        silverPage.resultCallback = {
            updateCoinText()
        }
        goldPage.resultCallback = {
            updateCoinText()
        }

        panList = listOf(luckyPage, silverPage, goldPage)

        vpLuckyPan.adapter =
            CommonPagerAdapter(
                panList,
                childFragmentManager
            )

        // With a limit equal to the page count (3), the pager keeps all three page fragments
        // alive, so a wheel on a page that is off screen is not torn down.
        vpLuckyPan.offscreenPageLimit = panList.size

        // The initial toggle state comes from GameManager rather than from saved view state, so it
        // matches whatever an earlier dialog instance set.
        btnMusic.isSelected = GameManager.isNeedBgMusic
        btnSpeed.isSelected = GameManager.isUseAccelerate

        tvSpeed.text = if (btnSpeed.isSelected) "加速中" else "加速"
        tvMusic.text = if (btnMusic.isSelected) "声音关" else "声音开"

        btnSpeed.setOnClickListener {

            //已开启加速且有进行中的转盘时，点击不做处理
            if (btnSpeed.isSelected && GameManager.hasActiveController()) {
                return@setOnClickListener
            }

            // The new state is derived from GameManager, not from the button, so the button and
            // the manager cannot drift apart.
            val isSelected = !GameManager.isUseAccelerate

            if (isSelected) {
                // The confirmation is shown only while the stored flag is still true. The flag is
                // written false in the tip's onDismiss callback, not in the positive handler.
                val isFirst = SpUtil.getInstance("GameManager").getBoolean(
                    "isFirstShowbtnSpeed",
                    true
                )

                if (isFirst) {
                    CommonTipDialog.TipBuild()
                        .isNeedCancelBtn(true)
                        .setContent("尊贵的用户，是否为您进行加速")
                        .setPositiveText("好的")
                        .setTittle("")
                        .setListener(object : BaseDialogListener {

                            override fun onDialogNegativeClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                super.onDialogNegativeClick(dialog, any)
                            }

                            override fun onDialogPositiveClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                super.onDialogPositiveClick(dialog, any)

                                btnSpeed.isSelected = true
                                tvSpeed.text =
                                    if (btnSpeed.isSelected) "加速中" else "加速"

                                // Acceleration is committed only on the positive button; a
                                // negative choice leaves both the button and GameManager
                                // unchanged.
                                GameManager.setUseAccelerate(true)

                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                                SpUtil.getInstance("GameManager").putBoolean(
                                    "isFirstShowbtnSpeed",
                                    false
                                )
                            }
                        }).build().applyCancelable(false)
                        .show(childFragmentManager)
                } else {
                    btnSpeed.isSelected = true
                    tvSpeed.text =
                        if (btnSpeed.isSelected) "加速中" else "加速"

                    GameManager.setUseAccelerate(true)
                }

            } else {
                btnSpeed.isSelected = false
                tvSpeed.text =
                    if (btnSpeed.isSelected) "加速中" else "加速"
                // In this branch isSelected is false, so this turns acceleration off.
                GameManager.setUseAccelerate(isSelected)
            }
        }

        btnMusic.setOnClickListener {


            // The flag is persisted before playback changes, so the saved preference follows each
            // tap even if play or pause has no effect.
            val isNeed = !GameManager.isNeedBgMusic
            GameManager.saveNeedBgMusic(isNeed)
            btnMusic.isSelected = isNeed

            if (isNeed) {
                GameManager.playBgMusic()
            } else {
                GameManager.pauseBgMusic()
            }

            tvMusic.text = if (btnMusic.isSelected) "声音关" else "声音开"
        }

        //切换到正在进行中的转盘页面
        GameManager.managerMap.entries.forEach {
            if (it.value.isActive) {

                var pageIndex = 0
                var panId = R.id.rbLucky
                when (it.key) {
                    "1" -> {
                        panId = R.id.rbLucky
                        pageIndex = 0
                    }
                    "2" -> {
                        panId = R.id.rbSliver
                        pageIndex = 1
                    }
                    "3" -> {
                        panId = R.id.rbGold
                        pageIndex = 2
                    }
                }
                rgPanModel.check(panId)
                vpLuckyPan.currentItem = pageIndex
            }
        }

        vpLuckyPan.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Pager swipes update the radio group. The guard skips check() when the right button
            // is already checked, which cuts the loop with the radio listener below.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (rgPanModel.checkedRadioButtonId != R.id.rbLucky) {
                            rgPanModel.check(R.id.rbLucky)
                        }
                    }
                    1 -> {
                        if (rgPanModel.checkedRadioButtonId != R.id.rbSliver) {
                            rgPanModel.check(R.id.rbSliver)
                        }
                    }
                    2 -> {
                        if (rgPanModel.checkedRadioButtonId != R.id.rbGold) {
                            rgPanModel.check(R.id.rbGold)
                        }
                    }
                }
            }
        })
        // Radio taps move the pager. Setting currentItem to the page already shown does not fire
        // onPageSelected, so the two listeners settle after one round.
        rgPanModel.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbLucky -> vpLuckyPan.currentItem = 0
                R.id.rbSliver -> vpLuckyPan.currentItem = 1
                R.id.rbGold -> vpLuckyPan.currentItem = 2
            }
        }

        ivMeltingFurnace.setOnClickListener {

            // Users who are neither VIP nor VipGuiZu get a tip whose positive button routes to the
            // VIP page with type 12. Everyone else opens the furnace.
            if (!UserInfoManager.isVipGuiZu && !UserInfoManager.isVip) {
                CommonTipDialog.TipBuild()
                    .setContent("成为会员或贵族能使用强化炉")
                    .setPositiveText("成为会员")
                    .isNeedCancelBtn(true)
                    .setListener(object : BaseDialogListener {
                        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                            super.onDialogNegativeClick(dialog, any)
                        }

                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            ARouter.getInstance().build("/userCenter/VipNobleActivity")
                                .withString("aUid", userId.toString()).withInt("type", 12).let {
                                    PRouter.openPostcard(context, it)
                                }
                        }

                        override fun onDismiss(dialog: DialogFragment, any: Any) {
                            super.onDismiss(dialog, any)
                        }
                    }).build().show(childFragmentManager)
            } else {
                FortifiedFurnaceDialogFragment().let {
                    // dismiss() here only launches the deferred close, so onDismissCallback is
                    // still non-null when it is invoked right after. onDismiss() nulls it later.
                    it.dismissCallback = { dismiss();onDismissCallback?.invoke() }
                    it.setDefaultListener(object : BaseDialogListener {
                        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                            super.onDialogNegativeClick(dialog, any)
                        }

                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            super.onDialogPositiveClick(dialog, any)
                        }

                        override fun onDismiss(dialog: DialogFragment, any: Any) {
                            super.onDismiss(dialog, any)
                            // The furnace can change the balance, so the label is refreshed when
                            // it closes.
                            updateCoinText()
                        }
                    })
                    it.show(childFragmentManager)
                }

            }
        }

        ivMall.setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.WEB_MALL
            WebActivity.start(context, model)
        }


        // 是否显示转盘游戏新手引导
        if (SpUtil.getInstance("GameManager").getBoolean("isFirst", true)) {
            SpUtil.getInstance("GameManager").putBoolean("isFirst", false)

            wenpGuide.visibility = View.VISIBLE

            wenpGuide.loadRes(R.drawable.game_pan_guide)

            // The guide animation is set to repeat; it hides itself only when it reports a stop.
            wenpGuide.setPlayControRepeat(true, object : AnimationListener {
                override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                }

                override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                }

                override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                    wenpGuide.visibility = View.GONE
                }

                override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                }

                override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                }

            })


        }

        setupViews()

    }

    /**
     * 初始化Views
     */
    private fun setupViews() {
        // Existing messages are loaded first; the ticker then appends one message per interval and
        // scrolls to the end.
        recyBroadcast.layoutManager = ScrollSpeedLinearLayoutManger(context)
        recyBroadcast.adapter = gameBrodacstAdapter

        gameBrodacstAdapter.addData(GameImManager.messages)

        tvMore.setOnClickListener {
            showMorePopup()
        }
        ivMore.setOnClickListener {
            showMorePopup()
        }
        tvRecord.setOnClickListener {
            GameRecordDialog()
                .show(childFragmentManager)
        }
        ivRecord.setOnClickListener {
            GameRecordDialog()
                .show(childFragmentManager)
        }
        // The pack buttons always close the dialog. They notify the opener only while GameManager
        // reports the animation as not skipped.
        ivPack.setOnClickListener {
            dismiss()
            if (!GameManager.isAnimationSkipped) {
                onDismissCallback?.invoke()
            }
        }
        tvPack.setOnClickListener {
            dismiss()
            if (!GameManager.isAnimationSkipped) {
                onDismissCallback?.invoke()
            }
        }
        // The three recharge entry points do the same work. They build a game-type recharge web
        // model, call RechargeService.recharge with its type and open the payment page; onResume()
        // refreshes the balance on return.
        tvMyCoins.setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.isRecharge = true
            model.rechargeType = RechargeType.Game
            RechargeService.recharge(model.rechargeType.type)

            WebActivity.start(context, model)
        }
        tvMyCoinsTip.setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.isRecharge = true
            model.rechargeType = RechargeType.Game
            RechargeService.recharge(model.rechargeType.type)

            WebActivity.start(context, model)
        }
        ivGoCharge.setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.isRecharge = true
            model.rechargeType = RechargeType.Game
            RechargeService.recharge(model.rechargeType.type)
            WebActivity.start(context, model)
        }
        // Starts the ticker loop. mHandler reschedules itself after each step, and onImMessage()
        // restarts the delay.
        mHandler.sendEmptyMessageDelayed(broadcastWhat, GameImManager.interval)
    }

    /**
     * 更新余额
     */
    private fun updateCoinText() {
        // Shows only the whole part of the coin string: "123.45" becomes "123", "123." becomes
        // "123", and a missing user or coin shows "0".
        var residue = UserInfoManager.getUserInfo()?.coin?:"0"
        if (residue.contains(".")) {
            // dropLastWhile drops the empty piece that a trailing dot leaves, so index 0 is always
            // the integer part.
            residue = residue.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
        }
        tvMyCoins.text = residue
    }

    private val mainHandler = Handler()

    private val gameBrodacstAdapter by lazy {
        GameBrodacstAdapter()
    }

    val broadcastWhat = 102
    /**
     * One ticker step per broadcastWhat message. It appends the next stored message, wrapping the
     * index; with 3 messages, index 2 moves to 3 and resets to 0. It then schedules the next step.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (GameImManager.messages.isNotEmpty()) {
                // With exactly one message the loop returns without rescheduling, so it stays idle
                // until onImMessage() posts again. An empty list stops it the same way.
                if (GameImManager.messages.size == 1) {
                    return
                }
                if (msg.what == broadcastWhat) {
                    broadcastIndex++
                    if (broadcastIndex > GameImManager.messages.size - 1) {
                        broadcastIndex = 0
                    }
                    if (GameImManager.messages.isNotEmpty()) {
                        gameBrodacstAdapter.addData(GameImManager.messages[broadcastIndex])
                        recyBroadcast.smoothScrollToPosition(gameBrodacstAdapter.data.size - 1)
                    }
                    // The next step is queued only after this one, so there is at most one pending
                    // broadcastWhat message.
                    sendEmptyMessageDelayed(broadcastWhat, GameImManager.interval)
                }
            }
        }
    }

    private val bgRan = Runnable {
    }


    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            "com.quararen.game.luckypan.LuckyPanGameDialog",
            "com.quararen.game.luckypan.LuckyPanGameDialog"
        )
        super.onResume()
        // Re-reads the balance whenever the dialog resumes, which covers coming back from the
        // recharge or mall web pages.
        updateCoinText()
        NBSFragmentSession.fragmentSessionResumeEnd(
            "com.quararen.game.luckypan.LuckyPanGameDialog",
            "com.quararen.game.luckypan.LuckyPanGameDialog"
        )
    }

    /**
     * Undoes what init() and setupViews() started. Clearing onDismissCallback keeps the opener's
     * callback from being held after the close.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mainHandler.removeCallbacks(bgRan)
        onDismissCallback = null
        GameManager.pauseBgMusic()
        GameImManager.listeners.remove(this)
        // Without this the self-rescheduling ticker would keep posting to a dismissed dialog's
        // views.
        mHandler.removeMessages(broadcastWhat)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_luckypan
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            "com.quararen.game.luckypan.LuckyPanGameDialog",
            "com.quararen.game.luckypan.LuckyPanGameDialog"
        )
        super.onStart()
        // Marks the game as not running every time the dialog starts.
        GameManager.setGameRunning(false)
        // A dialog is required here; the !! throws if the fragment is used without one.
        val window = dialog.window!!
        val params = window.attributes
        // A dim of 0 leaves the screen behind the bottom sheet undimmed.
        params.dimAmount = 0f
        window.attributes = params


        //开启硬件加速
        val flag = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        window.setFlags(flag, flag)
        NBSFragmentSession.fragmentStartEnd(
            "com.quararen.game.luckypan.LuckyPanGameDialog",
            "com.quararen.game.luckypan.LuckyPanGameDialog"
        )
    }

    /**
     * Every close path used in this class goes through here, so controllers are released first.
     */
    override fun dismiss() {
        Log.d("draw22222222222222", "dismiss ")

        //离开界面时，先释放所有转盘控制器再关闭弹框
        GlobalScope.launch(Dispatchers.Main) {
            GameManager.managerMap.entries.forEach {
                it.value.release()
            }
            super.dismiss()
        }
    }

    /**
     * New IM text is appended at once and scrolled into view. The pending ticker step is then
     * replaced so the next rotation waits a full interval.
     */
    override fun onImMessage(msg: String) {
        gameBrodacstAdapter.addData(msg)

        recyBroadcast.smoothScrollToPosition(gameBrodacstAdapter.data.size - 1)

        mHandler.removeMessages(broadcastWhat)
        mHandler.sendEmptyMessageDelayed(broadcastWhat, GameImManager.interval)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment("com.quararen.game.luckypan.LuckyPanGameDialog")
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd("com.quararen.game.luckypan.LuckyPanGameDialog")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            "com.quararen.game.luckypan.LuckyPanGameDialog",
            "com.quararen.game.luckypan.LuckyPanGameDialog",
            container
        )
        // The back key closes through the overridden dismiss(), so it also releases the wheel
        // controllers. Returning true consumes the key; other keys pass through.
        getDialog().setOnKeyListener(object: DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                return if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    true
                } else {
                    false
                }
            }
        })

        // The base class inflates the layout from getViewLayoutId(); the tracing calls around it
        // only bracket the timing.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            "com.quararen.game.luckypan.LuckyPanGameDialog",
            "com.quararen.game.luckypan.LuckyPanGameDialog"
        )
        return rootView
    }


    public override fun onPause() {
        // Reports whether the fragment is still visible when it pauses, then defers to the base
        // class.
        NBSFragmentSession.getInstance().fragmentSessionPause("com.quararen.game.luckypan.LuckyPanGameDialog", isVisible)
        super.onPause()
    }
}
