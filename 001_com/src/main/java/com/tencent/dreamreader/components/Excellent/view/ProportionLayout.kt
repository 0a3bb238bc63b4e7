/*
 * A FrameLayout that sizes itself as a fraction of the size its parent offers, capped by maximum
 * pixel sizes. Values come from styled attributes and can be changed later by setters that request
 * a new layout. During onMeasure it computes height over width, and it collapses to zero size when
 * that ratio is below a threshold. A listener receives the ratio and the final size on each
 * measure.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout

import com.tencent.dreamreader.ResourceIds

/**
 * 按比例自动调整大小的布局
 *
 * 可以通过设置该布局的宽高比来决定是否隐藏布局
 */
class ProportionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 相对于父布局的宽度比例
     */
    private var widthProportion = 1f

    /**
     * 相对于父布局的高度比例
     */
    private var heightProportion = 1f

    /**
     * 该布局的最大宽度
     */
    private var maxWidth = Float.MAX_VALUE

    /**
     * 该布局的最大高度
     */
    private var maxHeight = Float.MAX_VALUE

    /**
     * Zero means any positive height-to-width ratio passes, so the layout is never hidden by
     * default.
     */
    private var aspectRatioToHide = 0f

    init {
        if (attrs != null) {
            // Styleable indices map 0 to width proportion, 1 to height proportion, 2 to the hide
            // ratio, 3 to max height and 4 to max width.
            val array = obtainTypedArray(context, attrs, ResourceIds.styleable.ProportionLayout)
            try {
                widthProportion = array.getFloat(0, widthProportion)
                heightProportion = array.getFloat(1, heightProportion)
                maxWidth = array.getDimension(4, maxWidth)
                maxHeight = array.getDimension(3, maxHeight)
                aspectRatioToHide = array.getFloat(2, aspectRatioToHide)
            } finally {
                array.recycle()
            }
        }
    }

    private fun obtainTypedArray(context: Context, attributeSet: AttributeSet, attr: IntArray): TypedArray =
            context.obtainStyledAttributes(attributeSet, attr, 0, 0)

    /**
     * 设置该布局的最大宽度，单位px
     */
    fun setMaxWidth(value: Float) {
        maxWidth = value
        requestLayout()
    }

    /**
     * 设置该布局的最大高度，单位px
     */
    fun setMaxHeight(value: Float) {
        maxHeight = value
        requestLayout()
    }

    /**
     * 当该布局的宽高比小于[value]时，隐藏
     */
    fun setAspectRatioToHide(value: Float) {
        aspectRatioToHide = value
        requestLayout()
    }

    /**
     * 设置该布局相对于父布局的宽度占比
     */
    fun setWidthProportionInParent(value: Float) {
        widthProportion = value
        requestLayout()
    }

    /**
     * 设置该布局相对于父布局的高度占比
     */
    fun setHeightProportionInParent(value: Float) {
        heightProportion = value
        requestLayout()
    }

    /**
     * 设置布局宽高比监听
     */
    fun setOnAspectRatioChangeListener(listener: PositionListener) {
        aspectRatioListener = listener
    }

    private var aspectRatioListener: PositionListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Example: a 1080×1920 offer with proportions 1 and 0.5 gives 1080×960, a ratio of about
        // 0.89. A hide ratio of 1 zeroes both.
        var width = minOf(maxWidth, parentWidth * widthProportion)
        var height = minOf(maxHeight, parentHeight * heightProportion)

        val aspectRatio = height / width
        if (aspectRatio < aspectRatioToHide) {
            width = 0f
            height = 0f
        }

        // The ratio passed is the one before hiding, while a hidden layout passes 0 for height and
        // width.
        aspectRatioListener?.onPositionChanged(aspectRatio, height, width)
        // The parent's measure modes are kept; only the sizes are replaced.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.getMode(heightMeasureSpec)))
    }
}
