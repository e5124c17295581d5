package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A user's level as a small badge, e.g. "Lv.3". */
class SmallUserLevelView(context: Context?, attrs: AttributeSet?) : TextView(context, attrs) {

    constructor(context: Context?) : this(context, null)

    fun setLevel(level: String?) {
        text = "Lv." + (level ?: "0")
    }
}
