package com.tencent.dreamreader.components.view.shapeview

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

/**
 * The rounded shape of one view: the radius of each corner, the view's rect, and the path and
 * paint the corners are drawn with.
 */
class CornerShape {
    var radiusTopLeft: Float = 0f
    var radiusTopRight: Float = 0f
    var radiusBottomLeft: Float = 0f
    var radiusBottomRight: Float = 0f

    val rect: RectF = RectF()
    val path: Path = Path()

    /** Keeps the layer's content only where the rounded path is painted. */
    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
}
