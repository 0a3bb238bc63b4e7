/*
 * Frame layout whose drawing goes through the RoundShapeProvider helpers with a CornerShape,
 * passing each super draw call in as a lambda. Corner radii come from XML attributes or setRadius,
 * and the shape size follows every size change, so setCornerRadii and setShapeSize must both have
 * run before drawing looks right.
 */
package com.tencent.dreamreader.components.view.shapeview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.dreamreader.ResourceIds.StyleableIds

/**
 * RoundedFrameLayout can load rounded background.
 */
class RoundedFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), RoundShapeProvider {
    override val roundShape = CornerShape()

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.RoundFrameLayout)
        // Index 0 is the fallback for indexes 1 to 3; index 4 then replaces it and becomes the
        // last corner. With only index 0 set to 8 px, all four corners are 8 px.
        var radius = array.getDimension(0, 0f)
        val topRightRadius = array.getDimension(1, radius)
        val bottomRightRadius = array.getDimension(2, radius)
        val bottomLeftRadius = array.getDimension(3, radius)
        radius = array.getDimension(4, radius)
        array.recycle()

        setCornerRadii(topRightRadius, bottomRightRadius, bottomLeftRadius, radius)
    }

    fun setRadius(radius: Float) {
        setCornerRadii(radius, radius, radius, radius)
        // postInvalidate requests a redraw and may be called off the UI thread.
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setShapeSize(w.toFloat(), h.toFloat())
    }

    /**
     * super.draw is handed over as a lambda instead of called here, which the lint check cannot
     * see.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) = drawRounded(canvas, { super.draw(canvas) })

    override fun dispatchDraw(canvas: Canvas) = dispatchDrawRounded(canvas, { super.dispatchDraw(canvas) })
}
