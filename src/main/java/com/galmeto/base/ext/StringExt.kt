/*
 * A Kotlin extension so any string can be toasted in place; a null context is passed on to
 * ToastUtil as it is.
 */
package com.galmeto.base.ext

import android.content.Context
import com.quararen.toast.ToastUtil

/** Shows the string as a short toast. */
fun String.asToast(context: Context?) {
    ToastUtil.showToast(context, this)
}
