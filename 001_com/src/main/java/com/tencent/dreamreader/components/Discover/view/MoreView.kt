/*
 * A "more" hint for the end of a horizontal list, sized in dp. The text column is 80dp wide and
 * starts pushed fully off to the right. It slides in as onScroll reports the drag, and switches to
 * the release prompt once the drag passes 50dp.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 横向列表末尾的"更多"提示：列表左滑时从右侧露出，超过临界点后提示松手查看
 */
class MoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), SwipeCallback {

    private val density = resources.displayMetrics.density

    /**
     * At density 2 this is 160px, and threshold below is 100px.
     */
    override val maxMove: Int = (80 * density).toInt()

    override val threshold: Int = (50 * density).toInt()

    private val textView = TextView(context).apply {
        setTextColor(Color.GRAY)
        textSize = 12f
        gravity = Gravity.CENTER
        // One em wide, so the Chinese text wraps one character per line.
        setEms(1)
    }

    init {
        // The text is exactly maxMove wide and pinned to the end, so a translation of maxMove
        // hides it fully.
        addView(textView, FrameLayout.LayoutParams(maxMove, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
        reset()
    }

    override fun onScroll(ratio: Float) {
        // ratio is used as a pixel distance. At density 2, a ratio of 120 puts the text 40px from
        // its rest position and passes the 100px threshold, so it shows the release prompt.
        textView.translationX = maxMove - ratio
        textView.text = if (ratio > threshold) "释放查看" else "左滑更多"
    }

    override fun setSlidable(slidable: Boolean) {
        // Any change to slidability puts the hint back in its starting state.
        reset()
    }

    private fun reset() {
        textView.translationX = maxMove.toFloat()
        textView.text = "左滑更多"
    }
}
