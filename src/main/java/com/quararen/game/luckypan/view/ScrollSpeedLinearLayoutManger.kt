/*
 * Lays rows out vertically like LinearLayoutManager, but smoothScrollToPosition runs a slow
 * scroller, so the list glides to the target row instead of jumping there.
 */
package com.quararen.game.luckypan.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

/** A vertical list whose smooth scroll runs slowly, so that a new broadcast rolls in. */
class ScrollSpeedLinearLayoutManger(context: Context?) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Milliseconds per pixel, at 200 per inch: at 480 dpi one pixel takes about 0.42 ms,
            // so a 1000-pixel scroll takes about 417 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 200f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
