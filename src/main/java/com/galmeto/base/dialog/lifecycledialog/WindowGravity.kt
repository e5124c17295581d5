/*
 * An extension on Window that sets gravity, an optional animation and the size in one call.
 */
package com.galmeto.base.dialog.lifecycledialog

import android.view.Window

/** Places the window: its gravity, its enter/exit animation style (0 for none) and its size. */
fun Window.applyGravityStyle(gravity: Int, animationStyle: Int, width: Int, height: Int) {
    setGravity(gravity)
    // A value of 0 skips the call and keeps the theme's animation.
    if (animationStyle != 0) {
        setWindowAnimations(animationStyle)
    }
    setLayout(width, height)
}
