/*
 * Custom SeekBar that draws its own track and thumb in onDraw: a gradient background line, a flat
 * secondary-progress line and a gradient progress line, then a scaled thumb bitmap centred on the
 * progress end. The geometry is recomputed on each draw from the current width and height, and the
 * track is inset by half the thumb width so the thumb stays inside the view. All three lines share
 * one Paint whose stroke width is the progress height. The open getters supply colours, sizes,
 * corner radii, thumb offset and drawable to subclasses. The getters run during base-class field
 * initialisation, before any subclass fields are set, so overrides should return constants.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.SeekBar
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

/**
 * SeekBar
 *
 */

open class CustomerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SeekBar(context, attrs, defStyle) {

    private val progressHeight = getProgressHeight()
    private val thumbSize = getThumbSize()
    /**
     * Loaded on first use in updateTrackLayout. The bitmap is scaled so its width equals thumbSize
     * and its height keeps the aspect ratio; for example, a source 30 px wide with thumbSize 60
     * gives scale 2.
     */
    private val thumbBitmap: Bitmap by lazy {
        val bitmap = loadThumbBitmap(getThumbId())
        val matrix = Matrix()
        val scale = thumbSize * 1.0F / bitmap.width
        matrix.postScale(scale, scale)
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private val backgroundStartColor = Color.parseColor(getBackgroundStartColor())
    private val backgroundEndColor = Color.parseColor(getBackgroundEndColor())
    /**
     * The lazy shaders capture trackStart, trackEnd and centerY at first use, so the gradient
     * keeps the endpoints from the first draw.
     */
    private val backgroundShader: LinearGradient by lazy { LinearGradient(trackStart, centerY, trackEnd, centerY, backgroundStartColor, backgroundEndColor, Shader.TileMode.MIRROR) }
    private val progressStartColor = Color.parseColor(getProgressStartColor())
    private val progressEndColor = Color.parseColor(getProgressEndColor())
    private val progressShader: LinearGradient by lazy { LinearGradient(trackStart, centerY, trackEnd, centerY, progressStartColor, progressEndColor, Shader.TileMode.MIRROR) }
    private val secondaryProgressColor: Int = Color.parseColor(getSecondaryProgressColor())
    /**
     * One Paint serves all three lines, so colour and shader are reassigned before each drawLine.
     */
    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = progressHeight
            isAntiAlias = true
        }
    }

    private var clipPath = Path()
    /**
     * Holds the canvas.save result between the clip and restoreToCount in the same draw.
     */
    private var saveCount = 0

    // region attrs params
    open fun getProgressHeight(): Float = DimenUtils.resToPixelSize(R.dimen.n).toFloat()

    open fun getOffset() = 0F;

    open fun getBackgroundEndColor() = "#66000000"
    open fun getBackgroundStartColor() = "#66000000"
    open fun getProgressEndColor() = "#3A8CFF"
    open fun getProgressStartColor() = "#3A8CFF"
    open fun getSecondaryProgressColor() = "#FF3D67FF"


    open fun getRadius() = floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
    open fun getThumbSize() = 60
    open fun getThumbId() = R.drawable.`in`

    open fun shouldClipTrack() = false

    // endregion

    private fun updateTrackLayout() {
        // Before layout the width is 0; returning early leaves the track fields at their previous
        // values.
        if (width == 0) return
        try {
            // 双向居中，从 halfThumbWidth ~ width - halfThumbWidth
            halfThumbHeight = thumbBitmap.height / 2.0F
            halfThumbWidth = thumbBitmap.width / 2.0F

            // Example: width 400 with a thumb 60 px wide gives trackStart 30, trackEnd 370 and
            // trackLength 340.
            trackStart = halfThumbWidth
            trackEnd = width - halfThumbWidth
            centerY = height / 2.0F
            trackLength = trackEnd - trackStart

            if (shouldClipTrack()) {
                // The clip rectangle matches the stroke band of the track, and getRadius supplies
                // the eight corner radii that Path.addRoundRect expects.
                val start = RectF(trackStart, centerY - progressHeight / 2.0F, trackEnd, centerY + progressHeight / 2.0F)
                clipPath.reset()
                clipPath.addRoundRect(start, getRadius(), Path.Direction.CW)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var trackStart = 0F
    private var trackEnd = 0F
    private var centerY = 0F
    private var trackLength = 0F
    private var halfThumbHeight = 0F
    private var halfThumbWidth = 0F


    override fun onDraw(canvas: Canvas?) {
        canvas ?: return

        updateTrackLayout()

        try {
            // Guards against dividing by a zero max. Example: progress 50, max 200 and trackLength
            // 340 give 85, so progressEndX is 115.
            val progress = if (max == 0) {
                0F
            } else {
                progress * 1F / max * trackLength
            }

            val secProgress = if (max == 0) {
                0F
            } else {
                secondaryProgress * 1F / max * trackLength
            }

            val progressEndX = trackStart + progress
            val secProgressEndX = trackStart + secProgress

            // The clip covers only the three track lines; it is restored before the thumb is
            // drawn, so the thumb is never clipped.
            if (shouldClipTrack()) {
                saveCount = canvas.save()
                canvas.clipPath(clipPath)
            }

            // background track
            paint.apply {
                color = backgroundStartColor
                shader = backgroundShader
                canvas.drawLine(trackStart, centerY, trackEnd, centerY, this)
            }

            //sec progress
            paint.apply {
                color = secondaryProgressColor
                // The shader is cleared so the secondary line uses the flat colour.
                shader = null
                canvas.drawLine(trackStart, centerY, secProgressEndX, centerY, this)
            }

            //progress track
            paint.apply {
                color = progressStartColor
                shader = progressShader
                canvas.drawLine(trackStart, centerY, progressEndX, centerY, this)
            }

            if (shouldClipTrack()) {
                canvas.restoreToCount(saveCount)
            }

            // Centres the thumb on the progress end; with progressEndX 115 and half-width 30, the
            // thumb starts at x 85 plus the offset.
            val thX = progressEndX - halfThumbWidth + getOffset()
            val thY = centerY - halfThumbHeight
            canvas.drawBitmap(thumbBitmap, thX, thY, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadThumbBitmap(drawableId: Int): Bitmap {
        val drawable = (resources.getDrawable(drawableId))

        // Bitmap drawables are decoded at their natural size, and thumbBitmap scales them later.
        // Any other drawable is rasterised into a square of thumbSize in ARGB_8888.
        return if ("BitmapDrawable" == drawable.javaClass.toString().replace("class android.graphics.drawable.", ""))
            BitmapFactory.decodeResource(resources, getThumbId())
        else {
            val canvas = Canvas()
            val bitmap = Bitmap.createBitmap(getThumbSize(), getThumbSize(), Bitmap.Config.ARGB_8888)
            canvas.setBitmap(bitmap)
            drawable.setBounds(0, 0, getThumbSize(), getThumbSize())
            drawable.draw(canvas)

            bitmap
        }
    }
}
