/*
 * Draws a fixed-size rounded badge holding the label text in place of the first character of a
 * title. getLabel prepends two spaces and spans only the first, so the badge replaces that space
 * and the second one stays as a gap. getSize reserves width pixels whatever the text, and draw
 * paints the background and then the label.
 */
package com.tencent.dreamreader.components.view.AudioSlider

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

class TopicLabelSpan(widthRes: Int, heightRes: Int, textSizeRes: Int): ReplacementSpan() {
    companion object {
        private const val TAG = "AudioTitleTopicLabelSpan"
        val label = "聊聊"

        fun getLabel(title: String): SpannableStringBuilder {
            val span = TopicLabelSpan(R.dimen.bk, R.dimen.al, R.dimen.u)
            return SpannableStringBuilder().apply {
                append("  ")
                append(title)
                setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Resource dimensions are resolved to pixels once, at construction.
     */
    private val width = DimenUtils.resToPixelSize(widthRes)
    private val height = DimenUtils.resToPixelSize(heightRes)
    private val textSize = DimenUtils.resToPixelSize(textSizeRes)
    private val radius = DimenUtils.dpToPixelSize(2)
    private val baselineOffset = DimenUtils.dpToPixelSize(1)

    private val textPaint = Paint().apply {
        this.textSize = this@TopicLabelSpan.textSize.toFloat()
        color = Color.parseColor("#ffffff")
        isAntiAlias = true
    }

    private val backgroundPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.parseColor("#4054e1")
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?) = width

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val xOffset = x + width
        // Centers the box within 0..bottom, clamped at 0: bottom 60 and height 40 give y 10 and a
        // box from 10 to 50.
        val y = Math.round(Math.max(0, bottom - height) / 2f)
        val yOffset = y + height
        canvas.drawRoundRect(RectF(x, y.toFloat(), xOffset, yOffset.toFloat()), radius.toFloat(), radius.toFloat(), backgroundPaint)
        val fontSize = Math.abs(textPaint.fontMetrics.ascent)
        // Treats the label as two glyphs, each as wide as the ascent, and centers them, shifted
        // 0.5dp left: width 60 and ascent 20 give x + 10 - 0.5dp.
        val textOffsetX = x + (width.toFloat() - fontSize * 2) / 2 - DimenUtils.dpToPixelSize(0.5f)
        // Baseline that centers an ascent-tall line in the box, raised by 1dp: ascent 20, height
        // 40 and y 10 give 40 minus 1dp.
        val textOffsetY = (fontSize + height.toFloat())/2 + y - baselineOffset
        canvas.drawText(label, textOffsetX, textOffsetY, textPaint)
    }
}
