/*
 * Draws a seek bar by hand: a background line over the whole track, a secondary-progress line and
 * a progress line on top, then a scaled thumb bitmap centred on the progress end. Each draw first
 * runs updateGeometry, which derives the track ends and the vertical centre from the view size and
 * the thumb width. Subclasses restyle the bar through the open getters. The size, height and
 * colour getters run while this class is being constructed, so their overrides must not use the
 * subclass's own fields.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.SeekBar
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

open class CustomerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SeekBar(context, attrs, defStyleAttr) {
    private val progressHeight = getProgressHeight()
    private val thumbSize = getThumbSize()
    /**
     * Scaled evenly so its width equals thumbSize: a 120-pixel-wide source with thumbSize 60 gets
     * scale 0.5 on both axes.
     */
    private val thumbBitmap by lazy {
        val src = BitmapFactory.decodeResource(resources, getThumbId())
        val matrix = Matrix()
        val scale = thumbSize * 1.0f / src.width
        matrix.postScale(scale, scale)
        Bitmap.createBitmap(src,0,0,src.width,src.height,matrix,true)
    }
    private val backgroundColor = Color.parseColor(getBackgroundColor())
    private val progressColor = Color.parseColor(getProgressColor())
    private val secondaryProgressColor = Color.parseColor(getSecondaryProgressColor())
    private val paint by lazy {
        Paint().apply {
            strokeWidth = progressHeight
            isAntiAlias = true
        }
    }

    private var roundPath: Path? = null

    private var startX: Float = 0f
    private var endX: Float = 0f
    private var centerY: Float = 0f
    private var trackWidth: Float = 0f

    private var saveCount: Int = 0

    private var thumbHalfHeight: Float = 0f
    private var thumbHalfWidth: Float = 0f
    open fun getOffset(): Float {
        return 0f
    }
    open fun getThumbSize(): Int {
        return 60
    }


    open fun getThumbId(): Int {
        return R.drawable.audio_slider_progress_thumb
    }

    open fun getProgressHeight(): Float {
        return DimenUtils.toPx(R.dimen.D1)
    }

    open fun getBackgroundColor(): String {
        return "#66000000"
    }

    open fun getProgressColor(): String {
        return "#00c4d1"
    }

    open fun getSecondaryProgressColor(): String {
        return "#FF3D67FF"
    }

    /**
     * Four x/y radius pairs, one per corner, in the form Path.addRoundRect takes them; read only
     * when shouldClipRound is true.
     */
    open fun getRadius(): FloatArray {
        return floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
    }

    open fun shouldClipRound(): Boolean {
        return false
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return
        updateGeometry()
        try {
            // When max is 0 the length is 0 rather than a division by zero. Example: width 300 and
            // a 60-pixel thumb give startX 30 and trackWidth 240; progress 50 of max 100 gives a
            // length of 120, so progressEndX is 150.
            val progress =
                    if (max == 0) {
                        0f
                    } else {
                        trackWidth * (this.progress * 1.0f / this.max)
                    }

            val secondaryProgress =
                    if (max == 0) {
                        0f
                    } else {
                        trackWidth * (this.secondaryProgress * 1.0f / this.max)
                    }

            val progressEndX = progress+ startX
            val secondaryProgressEndX = secondaryProgress + startX
            // Clipping to the rounded rectangle rounds the ends of the lines; the clip is undone
            // before the thumb is drawn so the thumb is not cut.
            if (shouldClipRound()) {
                saveCount = canvas.save()
                canvas.clipPath(roundPath)
            }


            // Drawn back to front, so progress covers secondary progress, which covers the
            // background.
            paint.color = backgroundColor
            canvas.drawLine(startX, centerY, endX, centerY,paint)

            paint.color = secondaryProgressColor
            canvas.drawLine(startX, centerY, secondaryProgressEndX, centerY, paint)

            paint.color = progressColor
            canvas.drawLine(startX, centerY, progressEndX, centerY, paint)

            if (shouldClipRound()) {
                canvas.restoreToCount(saveCount)
            }

            // In the example the thumb's left edge is 150 - 30 = 120 plus getOffset, which centres
            // the thumb on the progress end.
            canvas.drawBitmap(
                    thumbBitmap,
                    progressEndX - thumbHalfWidth + getOffset(),
                    centerY - thumbHalfHeight,
                    null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateGeometry() {
        // Skipped while width is 0. Insetting the track by half a thumb on each side keeps the
        // thumb inside the view at 0 and at max.
        if (width != 0) {
            try {
                thumbHalfHeight = this.thumbBitmap.height / 2f
                thumbHalfWidth = this.thumbBitmap.width / 2f
                startX = thumbHalfWidth
                endX = width - thumbHalfWidth
                centerY = height / 2f
                trackWidth = endX - startX
                if (shouldClipRound()) {
                    roundPath = Path().apply {
                        addRoundRect(
                                RectF(startX, centerY - progressHeight / 2, endX, centerY + progressHeight / 2),
                                getRadius(), Path.Direction.CW)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
