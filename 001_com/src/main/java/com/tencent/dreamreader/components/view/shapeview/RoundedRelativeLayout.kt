/*
 * Relative layout that hands draw and dispatchDraw to the RoundShapeProvider helpers with a
 * CornerShape, passing each super call as a lambda. Radii come from the RoundRelativeLayout
 * attributes or setRadius, and onSizeChanged keeps the shape size equal to the view's bounds.
 */
package com.tencent.dreamreader.components.view.shapeview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tencent.dreamreader.ResourceIds.StyleableIds

/**
 * RoundedRelativeLayout can load rounded background.
 */
class RoundedRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), RoundShapeProvider {
    override val roundShape = CornerShape()

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.RoundRelativeLayout)
        // Index 0 is the default for indexes 1 to 3, and index 4 then overrides it as the last
        // corner; for example, index 0 = 6 px and index 3 = 0 gives 6, 6, 0, 6.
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
        // Redraws so the new radii take effect; postInvalidate is callable from any thread.
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the shape the same size as the view, so corners sit at the real edges.
        setShapeSize(w.toFloat(), h.toFloat())
    }

    /**
     * super.draw runs inside the lambda, not directly, so the lint check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) = drawRounded(canvas, { super.draw(canvas) })

    override fun dispatchDraw(canvas: Canvas) = dispatchDrawRounded(canvas, { super.dispatchDraw(canvas) })
}
