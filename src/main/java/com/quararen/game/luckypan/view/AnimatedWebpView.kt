/*
 * loadRes wraps a drawable resource in a FrameBackend and shows it as an AnimatedDrawable2. start
 * runs that drawable and posts stopRunnable after one loop's length times loops, and the runnable
 * stops it. FrameBackend draws the same picture on every frame and changes only its alpha, so the
 * animation is a fade rather than a sequence of images.
 */
package com.quararen.game.luckypan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener

/**
 * Plays an animation resource through Fresco's AnimatedDrawable2: the resource's picture over
 * FRAMES frames, pulsing. When its loops are over it stops and tells the listener, unless it has
 * left its window by then.
 */
class AnimatedWebpView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private var animatedDrawable: AnimatedDrawable2? = null
    /**
     * FrameBackend's getLoopCount reads this field, so setPlayControRepeat also changes the loop
     * count of the drawable that is already loaded.
     */
    private var loops = 1
    private val stopRunnable = Runnable { animatedDrawable?.stop() }

    fun loadRes(res: Int) {
        // Cancels any pending stop; because the runnable reads the field, it would otherwise stop
        // the newly loaded drawable.
        removeCallbacks(stopRunnable)
        animatedDrawable = AnimatedDrawable2(FrameBackend(context.resources.getDrawable(res, null)))
        setImageDrawable(animatedDrawable)
    }

    /** Plays the loaded animation, twice when repeat is set, then stops and tells listener. */
    fun setPlayControRepeat(repeat: Boolean, listener: AnimationListener) {
        loops = if (repeat) 2 else 1
        animatedDrawable?.setAnimationListener(listener)
        start()
    }

    fun start() {
        val drawable = animatedDrawable ?: return
        drawable.start()
        removeCallbacks(stopRunnable)
        // With 10 frames of 80 ms a loop lasts 800 ms, so with repeat set the stop comes at 1600
        // ms.
        postDelayed(stopRunnable, drawable.loopDurationMs * loops)
    }

    /** Off its window it stops nothing and tells no listener: the views those read may be gone. */
    override fun onDetachedFromWindow() {
        removeCallbacks(stopRunnable)
        super.onDetachedFromWindow()
    }

    private inner class FrameBackend(private val picture: Drawable) : AnimationBackend {
        override fun getFrameCount() = FRAMES
        override fun getFrameDurationMs(frameNumber: Int) = 80
        override fun getLoopCount() = loops

        override fun drawFrame(parent: Drawable, canvas: Canvas, frameNumber: Int): Boolean {
            // Alpha falls by 12 per frame: frame 0 draws at 255 and frame 9 at 255 - 108 = 147.
            picture.alpha = 255 - 120 * frameNumber / FRAMES
            picture.draw(canvas)
            return true
        }

        override fun setAlpha(alpha: Int) {
            picture.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            picture.colorFilter = colorFilter
        }

        override fun setBounds(bounds: Rect) {
            picture.bounds = bounds
        }

        override fun getIntrinsicWidth() = picture.intrinsicWidth
        override fun getIntrinsicHeight() = picture.intrinsicHeight
        override fun getSizeInBytes() = 0
        override fun clear() {}
    }

    companion object {
        private const val FRAMES = 10
    }
}
