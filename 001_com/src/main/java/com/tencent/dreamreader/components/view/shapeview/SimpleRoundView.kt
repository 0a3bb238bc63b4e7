/*
 * Plain view that draws through the RoundShapeProvider helpers with a CornerShape, passing
 * super.draw and super.dispatchDraw as lambdas. Corner radii are read once from the
 * SimpleRoundView attributes or set through setRadius, and the shape size tracks each size change.
 */
package com.tencent.dreamreader.components.view.shapeview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.ResourceIds.StyleableIds

/**
 * SimpleRoundView can draw a round background.
 */
class SimpleRoundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), RoundShapeProvider {
    override val roundShape = CornerShape()

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.SimpleRoundView)
        // Index 0 supplies the default for indexes 1 to 3, then index 4 replaces it for the last
        // corner; only index 0 = 4 px gives four 4 px corners.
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
        // Posts a redraw so the change shows; safe to call from any thread.
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Shape size must match the view bounds before drawing.
        setShapeSize(w.toFloat(), h.toFloat())
    }

    /**
     * super.draw is called from the lambda, which the lint check cannot track.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) = drawRounded(canvas, { super.draw(canvas) })

    override fun dispatchDraw(canvas: Canvas) = dispatchDrawRounded(canvas, { super.dispatchDraw(canvas) })
}
