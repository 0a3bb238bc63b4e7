/*
 * Draws a circular progress indicator made of a translucent ring, a filled inner disc, a white arc
 * and a round knob at the arc's end. setProgress turns a 0 to 100 value into a sweep angle and
 * moves the knob. onLayout derives the center, radius and arc bounds from the view size, then
 * moves the knob again, so progress set before layout still lands correctly. onDraw rotates the
 * canvas by -90 degrees around the center, so angle 0 points up and the arc grows clockwise from
 * the top.
 */
package com.tencent.dreamreader.components.topic.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

class TopicRecordProgressView : View {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Property initializers have already run by this point, so the paints exist. With radius
        // and center still zero, the knob sits at (0,0) until layout.
        initPaints()
        setProgress(0.0f)
    }

    /**
     * The gap between the stroked ring's radius and the radius of the filled inner disc.
     */
    private val ringInset = DimenUtils.resToPixelSize(R.dimen.y)
    /**
     * Insets the arc bounds so the stroke stays inside the view, and also serves as the knob's
     * radius.
     */
    private val arcHalfStroke = DimenUtils.resToPixelSize(R.dimen.cc) / 2f

    private val ringPaint: Paint = Paint()
    private val innerPaint: Paint = Paint()
    private val progressPaint: Paint = Paint()
    private val knobPaint: Paint = Paint()

    private val center: Point = Point()
    private val knobPoint: Point = Point()
    private val arcBounds: RectF = RectF()

    private var radius = 0f
    private var sweepAngle = 0f

    private fun initPaints() {
        ringPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = DimenUtils.resToPixelSize(R.dimen.n).toFloat()
            color = Color.parseColor("#33FFFFFF")
        }
        innerPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#f6f8f9")
        }
        progressPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = DimenUtils.resToPixelSize(R.dimen.ar).toFloat()
            color = Color.WHITE
        }
        knobPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            color = Color.WHITE
        }
    }

    fun setProgress(progress: Float) {
        // For example, 25 gives 90 degrees, a quarter turn, and 100 gives a full circle. Values
        // are not clamped, so 150 gives 540.
        sweepAngle = progress / 100.0f * 360
        updateKnobPosition()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            save()
            // The knob position is computed in the same unrotated angle frame, so drawing it after
            // this rotation puts it at the arc's end.
            rotate(-90f, center.x.toFloat(), center.y.toFloat())
            drawCircle(this@TopicRecordProgressView.width / 2f, this@TopicRecordProgressView.height / 2f, radius, ringPaint)
            drawCircle(this@TopicRecordProgressView.width / 2f, this@TopicRecordProgressView.height / 2f, radius - ringInset, innerPaint)
            drawArc(arcBounds, 0f, sweepAngle, false, progressPaint)
            drawCircle(knobPoint.x.toFloat(), knobPoint.y.toFloat(), arcHalfStroke, knobPaint)
            restore()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            center.x = (right - left) / 2
            center.y = (bottom - top) / 2
            // Geometry is recomputed only when the bounds change. For a 100x80 view with a half
            // stroke of 4, radius is 40 - 4 = 36 and arcBounds is (4,4,96,76), which is an oval on
            // non-square views.
            radius = (Math.min(right - left, bottom - top) / 2f - arcHalfStroke)
            arcBounds.set(0f + arcHalfStroke, 0f + arcHalfStroke, right - left - arcHalfStroke,
                    bottom - top - arcHalfStroke)
            updateKnobPosition()
        }
    }

    private fun updateKnobPosition() {
        // Sweep 90 with center (50,40) and radius 36 gives (50,76), which shows at the right after
        // the -90 rotation. The coordinates are truncated to whole pixels.
        knobPoint.x = (center.x + radius * Math.cos(sweepAngle * Math.PI / 180)).toInt()
        knobPoint.y = (center.y + radius * Math.sin(sweepAngle * Math.PI / 180)).toInt()
    }
}
