/*
 * Linear layout that clips its children to a rounded rectangle the size of the canvas, with one
 * radius taken from attribute index 0 (default 0, meaning square corners). The clip path is
 * rebuilt on each dispatchDraw.
 */
package com.tencent.dreamreader.components.view.shapeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.dreamreader.ResourceIds.StyleableIds

/**
 * RoundedLinearLayout can load rounded background.
 */
open class RoundedLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var cornerRadius: Float = 0.toFloat()
    private val clipRect = RectF()
    private val clipPath = Path()


    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.RoundedLinearLayout)
        this.cornerRadius = array.getDimension(0, 0f)
        array.recycle()
    }

    /**
     * Does not invalidate; the new radius shows on the next draw.
     */
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
    }

    override fun dispatchDraw(canvas: Canvas) {
        try {
            // The path is rebuilt every frame from the canvas size, so it follows size changes
            // without a size callback.
            clipRect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            clipPath.reset()
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.clipPath(clipPath)
        } catch (e: Exception) {
            // If clipping throws, the children are still drawn below, only unclipped.
            e.printStackTrace()
        }
        super.dispatchDraw(canvas)
    }
}
