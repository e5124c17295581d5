/*
 * Each call creates its own closure with its own last-click time, so the throttle applies per view
 * and per listener.
 */
package com.galmeto.base.ext

import android.os.SystemClock
import android.view.View

/** A click listener that lets a second tap within half a second pass unheard. */
fun View.doubleCheckClick(action: (View) -> Unit) {
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        // Ignored taps leave last as it was: taps at 1000, 1300 and 1500 ms run the action at 1000
        // and 1500, since 1500 - 1000 = 500.
        if (last == null || now - last!! >= 500) {
            last = now
            action(it)
        }
    }
}
