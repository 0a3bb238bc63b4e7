/*
 * Seek bar for the detail page player that feeds CustomerSeekBar its sizes, thumb drawable, colour
 * strings and corner radii, all from fixed resources and literals. The background and secondary
 * progress share one colour, while the progress runs between two different colours.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.player.view.CustomerSeekBar
import com.tencent.news.utils.view.DimenUtils

class DetailPlayerSeekBar : CustomerSeekBar {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle)

    /**
     * Computed once when the instance is created and reused by getRadius.
     */
    private val cornerRadius = DimenUtils.resToPixelSize(R.dimen.ar).toFloat()

    override fun getProgressHeight(): Float = DimenUtils.resToPixelSize(R.dimen.bj).toFloat()

    override fun getThumbSize(): Int = DimenUtils.resToPixelSize(R.dimen.aa)

    override fun getThumbId(): Int = R.drawable.eb

    override fun getBackgroundStartColor(): String = "#efefef"

    override fun getBackgroundEndColor(): String = "#efefef"

    override fun getProgressStartColor(): String = "#2883e9"

    override fun getProgressEndColor(): String = "#51b9f6"

    override fun getSecondaryProgressColor(): String = "#efefef"

    override fun shouldClipTrack(): Boolean = true

    override fun getRadius(): FloatArray {
        // Eight values form one radius pair per corner; all are equal, so every corner is rounded
        // the same way.
        return floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    }
}
