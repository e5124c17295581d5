/*
 * Hosts a lucky-wheel page: a tap on the start button or a drag on the wheel requests a draw, and
 * the returned result drives a spin on a GameController that GameManager supplies per page type.
 * The click path checks hasEnoughCoin, then calls viewModel.buyTurnplate. observeLiveData hands
 * each result to the controller to spin and can build a gift-animation model for the host. The
 * controller reports back through the status listener set in onActivityCreated, which plays
 * sounds, runs the win WebP animations and, at spin end, calls setViewData to show the outcome.
 * ivStart.isClickable acts as a lock: onSpinStart clears it, either win animation's stop restores
 * it, and both touch clicks and the drag gesture respect it.
 */
package com.quararen.game.luckypan.page

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.GameConfig
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.result.LuckyResultDialog
import com.quararen.game.luckypan.view.GameController
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import kotlinx.android.synthetic.main.game_lucky_page.*
import web.WebActivity
import kotlin.math.atan2

/**
 * 务必将该显示页固定好大小 不要出现那种适配
 */
abstract class AbsLuckyPageFragment<T : LuckyPanViewModel> : BaseFragment<T>() {


    /**
     * Total clockwise drag angle in degrees for the current gesture. It is reset on ACTION_DOWN
     * and compared with 30 on release to decide whether the drag starts a draw.
     */
    var currentAngle = 0f
    /**
     * Set in onDestroy. Each status callback returns early once it is true, so a late callback
     * does not touch the views of a destroyed fragment.
     */
    private var destroyed = false
    /**
     * Lazy because getPageType is abstract, and the subclass value is only set once its own
     * constructor has run. The controller comes from GameManager rather than this fragment, so
     * onDestroy detaches it.
     */
    protected val controller: GameController by lazy {
        GameManager.getController(getPageType())
    }
    /**
     * Invoked after the controller receives a draw result and before the spin starts.
     */
    var resultCallback: (() -> Unit)? = null
    /**
     * When set, it receives a GiftAnimationModel built from each draw result. When it is null, no
     * model is built.
     */
    var giftAnimationCallback: ((GiftAnimationModel) -> Unit)? = null
    /**
     * Default WebP resources for the circle and item win animations. startAnimations reads them
     * through the getters on every run, so a change affects the next win only.
     */
    private var circleRes = R.drawable.game_webp_win_circle
    private var itemRes = R.drawable.game_webp_win_item
    open fun setCircleRes(res: Int) {
        circleRes = res
    }
    open fun setItemRes(res: Int) {
        itemRes = res
    }
    open fun getCircleRes(): Int = circleRes
    open fun getItemRes(): Int = itemRes
    override fun requestLayoutId(): Int {
        return R.layout.game_lucky_page
    }

    /**
     * Runs at view setup and again from onSpinEnd. After touch on the controller is turned off,
     * nothing more happens unless there is a last result and no spin is running.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        controller.setTouchEnabled(false)
        controller.lastResult?.let { lastResult ->
            if (!controller.isRunning) {
                var hasMoreDraw = false
                // Any entry whose order differs from the controller's currentOrder sends the
                // result to the dialog branch. An empty total counts as none differing, so it
                // takes the message branch.
                lastResult.total.forEach { drawStats ->
                    if (drawStats.order != controller.currentOrder) {
                        hasMoreDraw = true
                    }

                }
                if (!hasMoreDraw) {
                    // Reads the first list entry, so this branch expects list to hold at least one
                    // item. An empty msg is replaced by a fixed fallback text before it is shown.
                    var showMsg = lastResult.list[0].msg

                    controller.finishSpin()
                    if (TextUtils.isEmpty(showMsg)) {
                        showMsg = "很遗憾，本次未获得奖励"
                    }
                    controller.showMessage(showMsg)
                } else {
                    // Posted through ivStart, so it runs on the UI thread after 500 ms. finishSpin
                    // is called only after the dialog is shown.
                    ivStart.postDelayed({
                        val dialog = LuckyResultDialog.newInstance(lastResult)
                        dialog.show(childFragmentManager)
                        controller.finishSpin()
                    }, 500)

                }

            }

        }
    }

    /**
     * Wires the start button, the draw-count radio group and the drag gesture. The lifecycle
     * observer makes vLuckyPanView follow this fragment's lifecycle.
     */
    override fun initView(rootView: View?) {
        lifecycle.addObserver(vLuckyPanView)
        vLuckyPanView.setTurnplateType(getPageType())
        ivStart.setOnClickListener {
            // While GameManager.isAnimationSkipped is set, no draw can start: a click shows a
            // toast and the touch listener returns false.
            if (GameManager.isAnimationSkipped) {
                "切换直播间才能再次游戏".asToast(context)
                return@setOnClickListener
            }
            // A click during a running spin is ignored.
            if (!controller.isRunning) {
                // getDrawMultiple converts the draw-count code (1, 2 or 3) into the amount sent to the
                // server.
                if (hasEnoughCoin()) {
                    viewModel.buyTurnplate(getPageType().toInt(), getDrawMultiple(controller.drawCount))
                } else {
                    showRechargeDialog()
                }
            }

        }
        // Restores the radio selection from the controller's code: 1, 2 and 3 select rb1, rb10 and
        // rb100, and any other value leaves the group as it is. This runs before the listener is
        // attached, so the restore does not write back into drawCount.
        when (controller.drawCount) {
            1 -> {
                vgLuckDraw.check(R.id.rb1)
            }
            2 -> {

                vgLuckDraw.check(R.id.rb10)
            }
            3 -> {
                vgLuckDraw.check(R.id.rb100)
            }
        }
        // Stores the chosen code on the controller, where the click handler and the restore above
        // read it.
        vgLuckDraw.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb1 -> {
                    controller.drawCount = 1
                }
                R.id.rb10 -> {
                    controller.drawCount = 2
                }
                R.id.rb100 -> {
                    controller.drawCount = 3
                }
            }

        }
        // Turns a drag on the wheel into clockwise rotation. Each move overwrites downX and downY,
        // so they hold the previous touch point, not only the down point.
        val touchListener = object : View.OnTouchListener {
            var downX: Float = 0f
            var downY: Float = 0f
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if(GameManager.isAnimationSkipped){
                    return false
                }
                // Touch is handled only between spins and while ivStart is clickable. The listener
                // returns this flag, so when it is false the wheel view gets the events instead.
                val isTouchable = !controller.isRunning && ivStart.isClickable
                if (isTouchable) {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.x
                            downY = event.y
                            currentAngle = 0F
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Example with the centre at (100, 100): a previous point (200, 100)
                            // has bearing 0 and a current point (200, 200) has bearing 45, so
                            // angle is 45. A previous bearing of 170 and a current bearing of -170
                            // give -340, which is corrected to 20.
                            var angle = 0F
                            val touchX = event.x
                            val touchY = event.y

                            vLuckyPanView.let {
                                if (!(touchX - it.centerX == 0F || downX - it.centerX == 0F)) {
                                    // Each move adds the change in bearing from the wheel centre
                                    // between the previous and current touch points. The step is
                                    // skipped when either point lies straight above or below the
                                    // centre. A step across the bearing's wrap at 180 degrees is
                                    // taken the short way round.
                                    angle = (Math.toDegrees(
                                        atan2(
                                            (touchY - it.centerY).toDouble(), (touchX - it.centerX).toDouble()
                                        )
                                    )
                                            - Math.toDegrees(
                                        atan2(
                                            (downY - it.centerY).toDouble(), (downX - it.centerX).toDouble()
                                        )
                                    )).toFloat()
                                    if (angle > 180) angle -= 360 else if (angle < -180) angle += 360

                                }

                            }
                            // Only positive steps turn the wheel and count toward currentAngle;
                            // these are clockwise on screen because y grows downward. Steps
                            // against that direction are dropped.
                            if (angle > 0) {
                                controller.rotateBy(angle)
                                Log.d("controller", "controller touchAngle$currentAngle")
                                currentAngle += angle
                            }
                            downX = event.x
                            downY = event.y
                        }
                        // The wheel is released on every lift or cancel. A gesture that turned it
                        // more than 30 degrees also fires the start button, which runs the same
                        // coin check and purchase as a tap.
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            controller.releaseSpin()
                            if (currentAngle > 30) {
                                ivStart.performClick()
                            }
                        }
                    }
                }
                return isTouchable

            }
        }
        vLuckyPanView.setOnTouchListener(touchListener)
    }

    override fun initData(argments: Bundle?) {
    }


    /**
     * Each draw result sets the target on the controller and notifies resultCallback. It then
     * starts the spin with the draw count and GameManager's accelerate flag.
     */
    override fun observeLiveData() {

        viewModel.buyTurnplateLiveData.observe(this, Observer {
            it?.let { wrap ->
                controller.setTargetResult(wrap.getLuckyPanResult())
                resultCallback?.invoke()
                controller.startSpin(wrap.getLuckyPanResult(), wrap.getDrawNum(), GameManager.isUseAccelerate)
                // The model uses fixed ids and flags, the result's image and the current user's
                // profile fields. Its name is one of two fixed texts, chosen by whether the page
                // type is "3".
                giftAnimationCallback?.let { callback ->
                    val giftAnimationModel = GiftAnimationModel().apply {
                        id = "1"
                        giftCount = 1
                        giftAmount = wrap.getDrawNum()
                        is_luck = false
                        multi_click = false
                        coinType = "0"
                        isUp = "1"
                        category = "1"
                        cid = "1"
                        img = wrap.getLuckyPanResult().info.image
                        name = if (getPageType() == "3") {
                            "闪亮之星"
                        } else {
                            "幸运之星"
                        }
                        userName = UserInfoManager.getUserInfo()!!.nickname
                        userIconUrl = UserInfoManager.getUserInfo()!!.avatar
                        vipLevel = UserInfoManager.getUserInfo()!!.vip.level
                        grab_shell_price = "0"
                        uid = UserInfoManager.getUserInfo()!!.uid
                        level = UserInfoManager.getUserInfo()!!.level.toString()
                        data = GiftAnimationModel.DataBean().apply {
                            medals = ""
                            announce = ""
                            mutil = ""
                            remainCoins = ""
                            showMsg = ""
                        }
                    }

                    callback.invoke(
                        giftAnimationModel

                    )
                }
            }
        })

    }

    abstract fun onValueChanged(value: String)
    /**
     *
     *
     * @param drawCount Int 1为单抽  2为10连抽 3为100连抽
     */
    abstract fun getDrawMultiple(type: Int): Int
    /**
     * Serves as the GameManager key for the controller, as the wheel's turnplate type, as the
     * numeric id sent to buyTurnplate and as the selector of the gift name. toInt throws
     * NumberFormatException if it is not an integer string.
     */
    abstract fun getPageType(): String
    /**
     * Checked on each start to choose between buying a draw and opening the recharge prompt.
     */
    abstract fun hasEnoughCoin(): Boolean


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        controller.statusListener = object : GameController.GameStatusListerner {
            // Plays the win sound and animations only for a winning round. The sound also requires
            // background music to be on.
            override fun onRoundEnd(result: LuckyPanResult, isWin: Boolean) {
                if (destroyed) return
                if (GameManager.isNeedBgMusic) {
                    if (isWin) {
                        MediaManager.playSound(GameConfig.sounds.winSound)
                    }
                }
                if (isWin)
                    startAnimations()
            }

            override fun onSpinReady() {
                if (destroyed) return
                if (GameManager.isNeedBgMusic) {
                    GameManager.playEffectSound()
                }
            }

            override fun onStop() {
                if (destroyed) return
            }

            // Unlike onRoundEnd, this plays the win animations whatever the result, and plays the
            // win sound whenever music is on.
            override fun onSpinEnd(result: LuckyPanResult, index: Int) {
                if (destroyed) return
                if (GameManager.isNeedBgMusic) {
                    MediaManager.playSound(GameConfig.sounds.winSound)
                }
                startAnimations()
                // The spin is over: its result is shown as a message or the result dialog.
                setViewData(null)
            }

            // Clearing ivStart.isClickable blocks both touch clicks and the drag gesture. It stays
            // cleared until an animation stop listener in startAnimations sets it back.
            override fun onSpinStart() {
                if (destroyed) return
                ivStart.isClickable = false
                if (GameManager.isNeedBgMusic) {
                    MediaManager.playSound(GameConfig.sounds.startSound)
                }
            }
        }

    }


    /**
     * Plays the circle and item win animations and turns the item view toward the sector under the
     * wheel's current angle.
     */
    private fun startAnimations() {
        // The pivot sits at the bottom centre, so the rotation swings the view around its base.
        winWebpView.pivotX = winWebpView.width / 2f
        winWebpView.pivotY = winWebpView.height.toFloat()
        // Reduces the wheel angle to an offset within one sector, folded so that offsets of half a
        // sector or more become negative. Example with sectorAngle 45: angle 100 gives 10, which
        // is kept. Angle 130 gives 40, which is at least 22.5, so it becomes -5.
        var startAngle = controller.angle % controller.sectorAngle
        if (startAngle >= controller.sectorAngle / 2) {
            Log.d("loadWebP", "超过了" + (startAngle - controller.sectorAngle).also {
                startAngle = it
            })
        } else {
            Log.d("loadWebP", "没超过了" + (startAngle))
        }
        winWebpView.rotation = startAngle.toFloat()
        winWebpView.start()

        circleWebpView.loadRes(getCircleRes())
        winWebpView.loadRes(getItemRes())
        // Both stop listeners make ivStart clickable again and hide the circle view, so whichever
        // animation stops first ends the lock.
        winWebpView.setPlayControRepeat(true, object : AnimationListener {
            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                winWebpView.clearAnimation()
                ivStart.isClickable = true
                circleWebpView.clearAnimation()
                circleWebpView.visibility = View.GONE
            }

            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
            }

            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
            }

            override fun onAnimationReset(drawable: AnimatedDrawable2?) {
            }

            override fun onAnimationStart(drawable: AnimatedDrawable2?) {
            }

        })
        circleWebpView.visibility = View.VISIBLE
        circleWebpView.setPlayControRepeat(true, object : AnimationListener {
            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                circleWebpView.clearAnimation()
                circleWebpView.visibility = View.GONE
                ivStart.isClickable = true
                Log.d("onAnimationStop", "onAnimationStop")
            }

            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
            }

            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
            }

            override fun onAnimationReset(drawable: AnimatedDrawable2?) {
            }

            override fun onAnimationStart(drawable: AnimatedDrawable2?) {
            }

        })

    }

    /**
     * From here on, callbacks on the old listener do nothing, and the controller no longer reaches
     * this fragment through it.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        controller.statusListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Asks whether to go and recharge. The positive button registers a game-type recharge with
     * RechargeService and opens the WebUrlConfig recharge URL in WebActivity. The negative button
     * and dismiss run only the base behaviour.
     */
    private fun showRechargeDialog() {
        val fragment = CommonTipDialog.TipBuild()
            .isNeedCancelBtn(true)
            .setContent("金币余额不足，是否前往充值").setPositiveText("去充值").setTittle("").setListener(object :
                BaseDialogFragment.BaseDialogListener {

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)

                    val webTransportModel = WebTransportModel()
                    webTransportModel.url = WebUrlConfig.PAY_PAL
                    webTransportModel.title = getString(R.string.title_str_recharge)
                    webTransportModel.isRecharge = true

                    val type = RechargeType.Game
                    webTransportModel.rechargeType = type
                    RechargeService.recharge(type.type)
                    WebActivity.start(this@AbsLuckyPageFragment.context, webTransportModel)
                }


                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)

                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }

            }).build()

        fragment.applyCancelable(true)
        fragment.show(childFragmentManager)
    }
}
