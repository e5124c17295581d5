/*
 * GameManager keeps one instance per pan type, so the controller outlives the pan view, which it
 * only invalidates through panView. startSpin stores the result and chains spinRound once for each
 * entry of result.list. Each round animates angle forward to that draw's sector, reports
 * onRoundEnd and starts the next round; the last round reports onSpinEnd and clears isRunning.
 * release cancels a running animation and jumps straight to the last draw's sector.
 */
package com.quararen.game.luckypan.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.ext.asToast
import com.quararen.game.GameManager
import com.quararen.game.luckypan.GameConfig
import com.quararen.ut.AppCache

/**
 * The spin of one pan type. Dragging turns the pan; a bought round spins it to each draw's
 * sector in turn (sector n is at the pointer when the angle is -n sectors), faster when
 * accelerated. The result is kept until finishSpin, so a page made again can still show it.
 */
class GameController {

    interface GameStatusListerner {
        fun onRoundEnd(result: LuckyPanResult, isWin: Boolean)
        fun onSpinReady()
        fun onStop()
        fun onSpinEnd(result: LuckyPanResult, index: Int)
        fun onSpinStart()
    }

    var statusListener: GameStatusListerner? = null
    var panView: LuckyPanTextrueView? = null

    /** 1, 2 or 3: the first, second or third draw-count button. */
    var drawCount = 1
    var lastResult: LuckyPanResult? = null
        private set
    /**
     * True from startSpin until the last round ends, release runs or finishSpin runs; rotateBy
     * ignores drags while it is set.
     */
    var isRunning = false
        private set
    var currentOrder = 0
        private set
    /**
     * Always in degrees within (-360, 360), because setAngle reduces every value with %.
     */
    var angle = 0f
        private set
    val sectorAngle = 360f / GameConfig.SECTORS
    var touchEnabled = true
        private set

    /** Whether a round is spinning or its result is not shown yet. */
    val isActive: Boolean
        get() = lastResult != null

    private var animator: ValueAnimator? = null

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun rotateBy(delta: Float) {
        if (!isRunning) {
            setAngle(angle + delta)
        }
    }

    /** The drag is over; the pan stays where it was let go. */
    fun releaseSpin() {
        panView?.invalidate()
    }

    fun setTargetResult(result: LuckyPanResult) {
        lastResult = result
    }

    fun startSpin(result: LuckyPanResult, drawNum: Int, accelerate: Boolean) {
        lastResult = result
        isRunning = true
        GameManager.setGameRunning(true)
        statusListener?.onSpinStart()
        spinRound(result, 0, accelerate)
    }

    private fun spinRound(result: LuckyPanResult, round: Int, accelerate: Boolean) {
        val draw = result.list[round]
        statusListener?.onSpinReady()
        // Sector order 3 with 45-degree sectors targets -135 degrees.
        val target = -draw.order * sectorAngle
        val turns = if (accelerate) 1 else 4
        // With angle 30 and target -135, ((-165 % 360) + 360) % 360 = 195, so the non-accelerated
        // end is 30 + 1440 + 195 = 1665; setAngle reduces that to 225, the same place as -135.
        val end = angle + turns * 360 + (((target - angle) % 360) + 360) % 360
        animator = ValueAnimator.ofFloat(angle, end).apply {
            setDuration(if (accelerate) 300L else 2000L)
            interpolator = DecelerateInterpolator()
            addUpdateListener { setAngle(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    setAngle(end)
                    currentOrder = draw.order
                    // A cancelled animator still fires onAnimationEnd, and release has already
                    // nulled animator, so this check stops a cancelled round from starting the
                    // next one or reporting its end.
                    if (animator !== animation) {
                        return
                    }
                    if (round < result.list.size - 1) {
                        // isWin is true when this draw carries a prize message.
                        statusListener?.onRoundEnd(result, !draw.msg.isNullOrEmpty())
                        spinRound(result, round + 1, accelerate)
                    } else {
                        animator = null
                        this@GameController.isRunning = false
                        GameManager.setGameRunning(false)
                        statusListener?.onSpinEnd(result, draw.order)
                    }
                }
            })
            start()
        }
    }

    /** The held result has been shown. */
    fun finishSpin() {
        lastResult = null
        isRunning = false
    }

    fun showMessage(msg: String) {
        msg.asToast(panView?.context ?: AppCache.getContext())
    }

    /**
     * The dialog closes: a spin in progress stops at its last draw, whose result is kept for the
     * next time the dialog opens.
     */
    fun release() {
        val result = lastResult
        animator?.let {
            animator = null
            it.cancel()
            if (result != null) {
                val order = result.list.last().order
                // Jumps to the last draw's sector and skips any rounds not yet spun, so the pan
                // matches the kept result.
                setAngle(-order * sectorAngle)
                currentOrder = order
            }
        }
        isRunning = false
        statusListener?.onStop()
    }

    private fun setAngle(value: Float) {
        // Reduced so the angle stays small; the view rotates by it directly, and -135 and 225 draw
        // the same way.
        angle = value % 360
        panView?.invalidate()
    }
}
