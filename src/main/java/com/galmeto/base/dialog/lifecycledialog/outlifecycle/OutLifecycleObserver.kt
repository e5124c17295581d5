/*
 * A Kotlin interface with default bodies, so implementers override only the callbacks they need;
 * the owner is passed in rather than observed.
 */
package com.galmeto.base.dialog.lifecycledialog.outlifecycle

import android.arch.lifecycle.LifecycleOwner

/** Hears an owner's lifecycle from outside it; every callback has an empty default. */
interface OutLifecycleObserver {

    fun onCreate(owner: LifecycleOwner) {
    }
}
