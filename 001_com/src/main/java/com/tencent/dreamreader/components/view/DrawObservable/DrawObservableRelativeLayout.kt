/*
 * A RelativeLayout that sends its draw passes to the stored DrawListener. The very first
 * dispatchDraw goes to onFirstDraw and each later pass goes to onSubsequentDraw.
 */
package com.tencent.dreamreader.components.view.DrawObservable

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 判断首次渲染与后续渲染
 * 在dispatchDraw中，尽量不要做其他渲染，只为了观察draw的事件，回调出去
 */
class DrawObservableRelativeLayout @JvmOverloads constructor(context: Context,
                                                             attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), DrawObservable {

    override var mDispatchDrawListener : DrawListener? = null

    /**
     * 是否是第一次渲染
     */
    var isFirstSight: Boolean = true

    override fun dispatchDraw(canvas: Canvas?) {
        // The super call comes first, so the listener is notified only after the children have
        // been drawn.
        super.dispatchDraw(canvas)
        if (isFirstSight) {
            // The flag is cleared whether or not a listener exists, so attaching one later yields
            // only onSubsequentDraw. Writing true to isFirstSight makes the next draw count as a
            // first draw again.
            isFirstSight = false
            mDispatchDrawListener?.onFirstDraw(this)
        } else {
            mDispatchDrawListener?.onSubsequentDraw(this)
        }
    }
}
