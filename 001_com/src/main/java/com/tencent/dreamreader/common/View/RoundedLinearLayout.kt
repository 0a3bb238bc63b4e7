/*
 * Clips a LinearLayout's children to a rounded rectangle the size of the canvas, with the radius
 * read from a styled attribute. On each child draw pass it rebuilds a reused path and rect and
 * clips the canvas, then the superclass draws the children.
 */
package com.tencent.dreamreader.common.View

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.dreamreader.ResourceIds

open class RoundedLinearLayout @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * 0, the default when the attribute is absent, gives square corners. A new value is used from
     * the next draw.
     */
    var cornerRadius: Float = 0.0f

    private val path = Path()
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.RoundedLinearLayout)
        cornerRadius = a.getDimension(0, 0f)
        a.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        try {
            rect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            path.reset()
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.clipPath(path)
        } catch (e: Exception) {
            // If clipping throws, the error is printed and the children are still drawn, only
            // without rounded corners.
            e.printStackTrace()
        }
        super.dispatchDraw(canvas)
    }
}
