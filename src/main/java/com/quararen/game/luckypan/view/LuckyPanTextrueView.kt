/*
 * setTurnplateType binds the view to its pan type's shared controller and makes the view that
 * controller's panView, so changes to the angle redraw it. onDraw fits both bitmaps into the
 * largest centered square and rotates only the pan around the center. Touches reach the default
 * handling only while the controller allows them. As a lifecycle observer, the view unhooks itself
 * from the controller on ON_DESTROY.
 */
package com.quararen.game.luckypan.view

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quararen.game.GameManager

/**
 * The pan: its picture turned by its type's controller angle, the nail (pointer) on top.
 */
class LuckyPanTextrueView(context: Context, attrs: AttributeSet? = null) : View(context, attrs), LifecycleObserver {

    private var controller: GameController? = null
    private var pan: Bitmap? = null
    private var nail: Bitmap? = null
    private val bounds = RectF()

    val centerX: Float
        get() = width / 2f
    val centerY: Float
        get() = height / 2f

    fun setTurnplateType(type: String) {
        controller = GameManager.getController(type).also { it.panView = this }
        invalidate()
    }

    fun setBitmap(pan: Bitmap, nail: Bitmap) {
        this.pan = pan
        this.nail = nail
        invalidate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Checks identity, so a view being destroyed does not unhook a newer view that has already
        // taken the controller.
        controller?.let { if (it.panView === this) it.panView = null }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return controller?.touchEnabled == true && super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = Math.min(width, height).toFloat()
        bounds.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2)
        pan?.let {
            canvas.save()
            // Until a type is set, the pan is drawn unrotated.
            canvas.rotate(controller?.angle ?: 0f, centerX, centerY)
            canvas.drawBitmap(it, null, bounds, null)
            canvas.restore()
        }
        nail?.let { canvas.drawBitmap(it, null, bounds, null) }
    }
}
