/*
 * Frame layout that reports the finger's offset from the touch-down point to the overridable
 * onGestureMove. It still passes every event on unchanged.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

open class GestureMonitorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle)
{

    private var downX = 0.0f
    private var downY = 0.0f
    private val tag = "GestureMonitorView"

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This compares ev.action, not the masked action, so a second finger's pointer events
        // match no branch. For example, a down at (100, 200) followed by a move to (130, 180)
        // reports (30, -20).
        when {
            ev == null -> return super.dispatchTouchEvent(ev);
            ev.action == MotionEvent.ACTION_DOWN -> {
                downX = ev.x;
                downY = ev.y;
                onGestureMove(0f, 0f);
            }
            ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP -> {
                // After up or cancel the origin is (0, 0), so any move before the next down
                // reports raw coordinates.
                resetDownPosition();
            }
            ev.action == MotionEvent.ACTION_MOVE -> {
                onGestureMove(ev.x - downX, ev.y - downY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private fun resetDownPosition() {
        downX = 0.0f;
        downY = 0.0f;
    }
    open fun onGestureMove(xOffset: Float, yOffset: Float) {

    }
}
