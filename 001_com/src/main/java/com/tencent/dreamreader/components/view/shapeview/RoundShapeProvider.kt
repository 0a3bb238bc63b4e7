/*
 * Lets a view clip its drawing to a rectangle whose four corners each have their own radius. The
 * implementer supplies one CornerShape: setShapeSize and setCornerRadii write its rect and radii,
 * and the draw helpers read them along with its path and paint. setShapeSize should run before
 * drawing, or the path has no area to cover. Each draw call wraps the caller's own super draw: on
 * Android P and later it clips the canvas to the rounded path, and on older versions it draws into
 * an offscreen layer and then paints the path over it. The path object is reset and rebuilt on
 * every draw.
 */
package com.tencent.dreamreader.components.view.shapeview

import android.graphics.Canvas
import android.graphics.Path
import android.os.Build

/**
 * Desc: 实现圆角图形的提供接口
 */
interface RoundShapeProvider {

    /**
     * The helper mutates this object and reads it back at draw time, so the getter has to return
     * the same instance each time; otherwise radii or size set earlier would not reach the drawn
     * path.
     */
    val roundShape: CornerShape

    fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) =
            RoundShapeHelper.setRadii(this, topLeft, topRight, bottomLeft, bottomRight)

    fun setShapeSize(width: Float, height: Float) = RoundShapeHelper.setSize(this, width, height)

    fun drawRounded(canvas: Canvas, callSuper: () -> Unit) = RoundShapeHelper.drawRounded(this, canvas, callSuper)

    fun dispatchDrawRounded(canvas: Canvas, callSuper: () -> Unit) = RoundShapeHelper.drawRoundedCompat(this, canvas, callSuper)

    object RoundShapeHelper {
        @JvmStatic
        fun setRadii(provider: RoundShapeProvider,
                     topLeft : Float,
                     topRight : Float,
                     bottomLeft : Float,
                     bottomRight : Float) {
            provider.roundShape.let {
                it.radiusTopLeft = topLeft
                it.radiusTopRight = topRight
                it.radiusBottomLeft = bottomLeft
                it.radiusBottomRight = bottomRight
            }
        }

        @JvmStatic
        fun setSize(provider: RoundShapeProvider, width : Float, height : Float) {
            // The rect always starts at 0,0, so it is in the view's own coordinates;
            // setShapeSize(200f, 100f) gives a rect from (0,0) to (200,100).
            provider.roundShape.rect.set(0f, 0f, width, height)
        }

        @JvmStatic
        fun drawRounded(provider: RoundShapeProvider,
                        canvas: Canvas,
                        callSuper: () -> Unit) {
            // The API level alone picks the strategy: P and later clip the canvas, and earlier
            // versions use a layer plus a path drawn with the shape's paint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drawClip(provider, canvas, callSuper)
            } else {
                drawLayer(provider, canvas, callSuper)
            }
        }

        @JvmStatic
        fun drawRoundedCompat(provider: RoundShapeProvider,
                        canvas: Canvas,
                        callSuper: () -> Unit) {
            // The Compat variants perform the same canvas steps as drawClip and drawLayer; only
            // the entry point differs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drawClipCompat(provider, canvas, callSuper)
            } else {
                drawLayerCompat(provider, canvas, callSuper)
            }
        }


        private fun drawLayer(provider: RoundShapeProvider,
                              canvas: Canvas,
                              callSuper: () -> Unit) {
            // The layer is bounded to the shape rect, so the super drawing and the path painted
            // afterwards are composited together when restore runs. Without the matching restore,
            // the layer would stay on the canvas save stack.
            canvas.saveLayer(provider.roundShape.rect, null, Canvas.ALL_SAVE_FLAG)
            callSuper()
            canvas.drawPath(buildRoundPath(provider), provider.roundShape.paint)
            canvas.restore()
        }

        private fun drawClip(provider: RoundShapeProvider,
                             canvas: Canvas,
                             callSuper: () -> Unit) {
            // The save/restore pair limits the clip to the super draw; without it the clip would
            // stay on the canvas for whatever is drawn next.
            canvas.save()
            canvas.clipPath(buildRoundPath(provider))
            callSuper()
            canvas.restore()
        }

        private fun drawLayerCompat(provider: RoundShapeProvider,
                              canvas: Canvas,
                              callSuper: () -> Unit) {
            canvas.saveLayer(provider.roundShape.rect, null, Canvas.ALL_SAVE_FLAG)
            callSuper()
            canvas.drawPath(buildRoundPath(provider), provider.roundShape.paint)
            canvas.restore()
        }

        private fun drawClipCompat(provider: RoundShapeProvider,
                             canvas: Canvas,
                             callSuper: () -> Unit) {
            canvas.save()
            canvas.clipPath(buildRoundPath(provider))
            callSuper()
            canvas.restore()
        }

        private fun buildRoundPath(provider: RoundShapeProvider): Path {
            provider.roundShape.path.reset()
            // addRoundRect expects eight values, an x and a y radius per corner, in the order
            // top-left, top-right, bottom-right, bottom-left. Each radius is repeated so the
            // corners stay circular. Note that setCornerRadii takes bottom-left before
            // bottom-right. For example, setCornerRadii(10f, 10f, 0f, 0f) yields
            // [10,10,10,10,0,0,0,0], which rounds only the top corners.
            val list = arrayListOf(provider.roundShape.radiusTopLeft, provider.roundShape.radiusTopLeft,
                    provider.roundShape.radiusTopRight, provider.roundShape.radiusTopRight,
                    provider.roundShape.radiusBottomRight, provider.roundShape.radiusBottomRight,
                    provider.roundShape.radiusBottomLeft, provider.roundShape.radiusBottomLeft)
            //自定义圆角矩形
            provider.roundShape.path.addRoundRect(provider.roundShape.rect, list.toFloatArray(), Path.Direction.CW)
            return provider.roundShape.path

        }
    }
}
