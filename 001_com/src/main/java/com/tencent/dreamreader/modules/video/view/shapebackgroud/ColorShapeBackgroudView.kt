/*
 * Fills a settable Path with one paint color and redraws whenever the shape or color changes.
 * animateColor tweens from the current paint color to a target over 1500 ms, passing each frame
 * through setColor.
 */
package com.tencent.dreamreader.modules.video.view.shapebackgroud

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 依据指定形状生成颜色背景View
 */
class ColorShapeBackgroudView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var shape = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var colorAnimator: ValueAnimator? = null

    init {
        // Starts transparent, so nothing shows until a color is set.
        paint.color = Color.TRANSPARENT
        paint.style = Paint.Style.FILL
    }

    fun setShape(path: Path) {
        shape = path
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun animateColor(targetColor: Int) {
        // Cancelling stops an older animation from overwriting the new colors, and the new run
        // starts from the color reached mid-tween.
        colorAnimator?.cancel()
        val bgColorAnimator = ValueAnimator.ofInt(paint.color, targetColor).setDuration(1500)
        // ArgbEvaluator blends each channel separately, whereas plain int interpolation of packed
        // colors would give wrong hues.
        bgColorAnimator.setEvaluator(ArgbEvaluator())
        bgColorAnimator.interpolator = DecelerateInterpolator(2f)
        bgColorAnimator.addUpdateListener { setColor(it.animatedValue as Int) }
        colorAnimator = bgColorAnimator
        bgColorAnimator.start()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawPath(shape, paint)
    }
}
