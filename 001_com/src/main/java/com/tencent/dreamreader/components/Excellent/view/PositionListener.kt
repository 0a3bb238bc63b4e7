/*
 * A callback that receives a position change as three floats: arg, visibility and maxHeight.
 */
package com.tencent.dreamreader.components.Excellent.view

interface PositionListener {
    fun onPositionChanged(arg: Float, visibility: Float, maxHeight: Float)
}
