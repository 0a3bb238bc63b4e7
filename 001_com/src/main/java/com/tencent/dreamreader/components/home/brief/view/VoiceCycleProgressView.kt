/*
 * Draws a circular progress indicator in three layers. A filled bottom circle comes first, then a
 * pie-shaped arc, then a smaller top circle that covers the arc's middle so only a ring shows.
 * Three flags choose the arc's mode. With isLoading and isShowLoading set, a 60-degree wedge spins
 * and redraws itself every frame. With isLoading and isShowCompletion set, it draws a full circle.
 * Otherwise it draws a wedge sized by mProgressPercent, optionally over a faded full circle. Most
 * setters call invalidate; the two loading-mode flag setters do not and wait for the next redraw.
 */
package com.tencent.dreamreader.components.home.brief.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class VoiceCycleProgressView @JvmOverloads constructor(
        private var context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)

    : View(context, attrs, defStyleAttr) {

    private var bottomPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var topPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var arcPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var mState: Int = 0
    protected var mIsAutoUpdateProgressByMediaPlayer: Boolean = false
    protected var mArcMargin: Float = 0.toFloat()             //弧线边距

    private var isLoading: Boolean = false               //是否处于loading
    private var isShowLoading: Boolean = true             //是否需要显示loading
    private var isShowCompletion: Boolean = false         //处否需要显示完成状态（从loading状态过渡到progress状态）
    protected var mProgressPercent: Float = 0.0f               //进度
    private var rotateAngle: Int = 0
    private val rotateStep = 6
    private val sweepAngle = 60
    protected var enableProgressBg = false

    protected var mWeightPercent: Float = 0.2f              //弧线环在半径中所占权重

    protected var mColorTop: Int = Color.GRAY                  //顶层背景颜色
    protected var mColorBottom: Int = Color.GRAY               //底层背景颜色
    protected var mColorArc: Int = Color.BLUE                  //弧线颜色
    protected var mAngleStart: Int = 90                   //弧线开始角度

    protected val xCenter: Float
        get() = width / 2.0f

    protected val yCenter: Float
        get() = height / 2.0f

    /**
     * The largest radius that fits the view, which is half the shorter side; a 200x120 view gives
     * 60.
     */
    protected val r: Float
        get() {
            var minr: Float
            if (width >= height) {
                minr = (height / 2.0f)
            } else {
                minr = (width / 2.0f)
            }
            return minr
        }


    override fun onDraw(canvas: Canvas) {
        //画底layer
        bottomPaint.color = mColorBottom
        canvas.drawCircle(xCenter, yCenter, r, bottomPaint)
        //绘制progress
        drawProgressArc(canvas)
        //画顶layer
        topPaint.color = mColorTop
        // The arc's outer radius is r minus the margin and this one is r*(1-weight) minus the
        // margin, so the visible ring is r*mWeightPercent wide. With r=60 and weight 0.2, that is
        // 12.
        val topRadius = r * (1 - mWeightPercent) - mArcMargin
        canvas.drawCircle(xCenter, yCenter, topRadius, topPaint)
    }

    private fun drawProgressArc(canvas: Canvas) {
        val arcRectF = RectF()
        // A square view uses its full bounds, and any other shape uses a centred square of side
        // 2r. Both are inset by mArcMargin.
        if (width == height) {
            arcRectF.left = 0f + mArcMargin
            arcRectF.top = 0f + mArcMargin
            arcRectF.right = (width.toFloat()) - mArcMargin
            arcRectF.bottom = (height.toFloat()) - mArcMargin
        } else {
            arcRectF.left = xCenter - r + mArcMargin
            arcRectF.top = yCenter - r + mArcMargin
            arcRectF.right = xCenter + r - mArcMargin
            arcRectF.bottom = yCenter + r - mArcMargin
        }
        arcPaint.color = mColorArc
        if (isLoading) {
            if (isShowLoading) {

                // Canvas angles start at 3 o'clock and run clockwise. The default mAngleStart of
                // 90 plus 180 gives 270, which is 12 o'clock.
                val startAngle = (mAngleStart + 180 + rotateAngle)
                canvas.drawArc(arcRectF, (startAngle.toFloat()), (sweepAngle.toFloat()), true, arcPaint)

                // Advances 6 degrees per frame. 360 is drawn once, at the same spot as 0, before
                // the next step resets the angle.
                rotateAngle += rotateStep
                if (rotateAngle > 360) {
                    rotateAngle = 0
                }
                // Invalidating from inside onDraw schedules the next frame. That keeps the spin
                // going for as long as both loading flags stay true.
                invalidate()
            } else if (isShowCompletion) {
                // Restores full opacity, which the progress branch may have left at 100.
                arcPaint.alpha = 255
                canvas.drawArc(arcRectF, (mAngleStart + 180).toFloat(), 360f, true, arcPaint)
            }
        } else {
            arcPaint.alpha = 255
            // mProgressPercent is a fraction of a turn, so 0.25 sweeps 90 degrees.
            canvas.drawArc(arcRectF, (mAngleStart + 180).toFloat(), 360 * mProgressPercent, true, arcPaint)
            if (enableProgressBg) {
                // The faded full circle is drawn after the progress wedge, so it lies over it at
                // alpha 100.
                arcPaint.alpha = 100
                canvas.drawArc(arcRectF, (mAngleStart + 180).toFloat(), 360f, true, arcPaint)
            }
        }
    }

    fun setProgress(progress: Float) {
        // A smaller positive value is ignored while progress is already positive, so progress only
        // moves forward. Zero or negative values always apply: 0.5 then 0.3 stays at 0.5, and a
        // following 0 resets it.
        if (mProgressPercent > 0 && progress > 0 && mProgressPercent > progress) {
            // 忽略比当前进度小的值
        } else {
            mProgressPercent = progress
        }
        invalidate()
    }

    fun setShowCompletion(showCompletion: Boolean) {
        // There is no invalidate here; the change shows at the next draw.
        isShowCompletion = showCompletion
    }

    fun setIsShowLoading(showLoading: Boolean) {
        // There is no invalidate here either; the loading branch reads this flag during the next
        // draw.
        isShowLoading = showLoading
    }

    fun setIsLoading(loading: Boolean) {
        isLoading = loading
        invalidate()
    }

    fun setAngleStart(start: Int) {
        mAngleStart = start
        invalidate()
    }

    fun setColorBottom(color: Int) {
        mColorBottom = color
        invalidate()
    }

    fun setColorArc(color: Int) {
        mColorArc = color
        invalidate()
    }

    fun setColorTop(color: Int) {
        mColorTop = color
        invalidate()
    }

    fun setWeightPercent(percent: Float) {
        mWeightPercent = percent
        invalidate()
    }

    fun setArcMargin(margin: Int) {
        // Converts the integer to a float; the same margin insets both the arc bounds and the top
        // circle's radius.
        mArcMargin = margin.toFloat()
        invalidate()
    }

    companion object {

        private val TAG = "CycleProgressView"
    }

}
