/*
 * Sizes a frame layout so its height follows from the width it is given, at a fixed ratio. It also
 * keeps a map of child views looked up by id, which is created on first use and emptied by
 * clearCachedViews.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NewestItemContainer : FrameLayout {

    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取父布局的宽度规格和大小
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Height is the width divided by 0.751634, then truncated: a 300 px width gives 399 px.
        val heightSize = (widthSize / 0.751634f).toInt()

        // 按固定宽高比设置自身的测量宽高
        setMeasuredDimension(widthSize, heightSize)
    }

    // 按 id 缓存查找过的子 View
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // A cached null counts as a miss, so an id that is never found is searched again on every
        // call.
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }

}
