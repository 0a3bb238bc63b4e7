/*
 * Draws a progress ring as an arc that starts at twelve o'clock and sweeps progress percent of a
 * full turn. setProgress jumps straight to a value, while setProgressWithAnimation animates from
 * the current value. Both first cancel any running animator, so two never write progress at once.
 * Values above 100 are cut to 100.
 */
package com.tencent.dreamreader.components.Record.dubbing

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The ring of DubbingStateView that shows the download (0 to 90) and decode (90 to 100) progress.
 */
class DubbingProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    var progress: Float = 0f
        private set

    private var interpolator: TimeInterpolator? = null
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#3a8cff")
        strokeWidth = 4 * context.resources.displayMetrics.density
    }
    private val rect = RectF()

    fun setProgress(progress: Float) {
        animator?.cancel()
        this.progress = Math.min(progress, 100f)
        invalidate()
    }

    /**
     * Affects only animations started after this call; a running animator keeps its interpolator.
     */
    fun setInterpolator(interpolator: TimeInterpolator) {
        this.interpolator = interpolator
    }

    fun setProgressWithAnimation(progress: Float, duration: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(this.progress, Math.min(progress, 100f)).apply {
            this.duration = duration.toLong()
            this@DubbingProgressView.interpolator?.let { setInterpolator(it) }
            addUpdateListener {
                // Each animation frame stores the animated value and redraws the ring.
                this@DubbingProgressView.progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the ring inside the view; at density 2 the stroke is
        // 8 px, so the rect starts 4 px in.
        val half = paint.strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        // Sweep in degrees: progress 90 gives 90 * 360 / 100 = 324.
        canvas.drawArc(rect, -90f, progress * 360 / 100, false, paint)
    }
}
