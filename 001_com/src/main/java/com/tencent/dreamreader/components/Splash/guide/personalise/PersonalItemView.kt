/*
 * A single-line, centred tag chip that shows one PersonaliseItem and switches between a selected
 * and an unselected look when tapped. bind must run before any tap, because the click handler
 * reads the lateinit item. bind shortens the name, sets the state from like, shrinks the font to
 * fit and applies the style. A tap toggles isSelected, restyles the chip, then reports the new
 * state and the item to selectListener. Sizes are computed once in the companion so that four
 * chips and three gaps fill the screen width.
 */
package com.tencent.dreamreader.components.Splash.guide.personalise

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils

class PersonalItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, def: Int = 0) : TextView(context, attributeSet, def) {
    init {
        // itemWidth and itemHeight come from the companion, so every chip gets the same fixed
        // size.
        layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
        gravity = Gravity.CENTER
        setSingleLine()
        setPadding(sidePadding, 0, sidePadding, 0)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.resToPixelSize(R.dimen.a6).toFloat())
        setOnClickListener {
            isSelected = !isSelected
            applyStyle()
            // The listener is optional; the item reported is the one the last bind stored. The tap
            // does not write back to item.like.
            selectListener?.invoke(isSelected, item)
        }
    }

    var selectListener: ((Boolean, PersonaliseItem) -> Unit)? = null
    lateinit var item: PersonaliseItem

    /**
     * Returns the starting selected state, which is true only when like is exactly "1".
     */
    fun bind(item: PersonaliseItem): Boolean {
        // apply changes the passed object itself, so the caller's item also ends up with the
        // shortened name.
        this.item = item.apply {
            // 此处最多支持 5 个字全部显示，如果超过则只显示前 5 个字后加省略号
            name = ellipsize(name)
        }
        text = item.name
        isSelected = item.like == "1"
        fitTextSize()
        applyStyle()

        return isSelected
    }

    /**
     * Length counts UTF-16 units: for example, "abcdefg" becomes "abcde...", and a five-character
     * name stays unchanged.
     */
    private fun ellipsize(text: String) =
        (if (text.length > 5) {
            text.substring(0..4) + "..."
        } else text)

    // 文字过宽时逐步缩小字号直到放得下
    private fun fitTextSize() {
        // The loop steps the size down by one unit at a time from the current size. It stops at
        // the first size whose width is strictly below the limit, or at 0 if no size fits.
        if (paint.measureText(item.name) > maxTextWidth) {
            for (size in textSize.toInt() downTo 0) {
                textSize = size.toFloat()
                if (paint.measureText(item.name) < maxTextWidth) {
                    break
                }
            }
        }
    }

    private fun applyStyle() {
        // The drawable and the text colour are both chosen from isSelected alone, so calling this
        // after any state change keeps the two in step.
        setBackgroundResource(if (isSelected) R.drawable.d2 else R.drawable.d1)
        setTextColor(Color.parseColor(if (isSelected) "#ffffff" else "#222222"))
    }

    companion object {
        val sidePadding = DimenUtils.resToPixelSize(R.dimen.cc)
        /**
         * Four columns with three gaps between them: for a 1080 px screen, ae = 30 and spacing =
         * 20, the width is (1080 − 60 − 60) / 4 = 240.
         */
        val itemWidth = (ScreenUtils.getScreenWidth() - DimenUtils.resToPixelSize(R.dimen.ae) * 2 - GuidePersonaliseView.horizontalSpacing * 3) / 4
        val itemHeight = DimenUtils.resToPixelSize(R.dimen.bk)
        /**
         * The text area is the item width minus the left and right padding, and that padding is
         * sidePadding on each side.
         */
        val maxTextWidth = itemWidth - sidePadding * 2
    }
}
