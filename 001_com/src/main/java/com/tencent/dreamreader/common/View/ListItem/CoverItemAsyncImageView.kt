/*
 * Image view that skips drawing a recycled bitmap, calling onDrawErrorListener instead so the
 * owner can react, and swallows any exception thrown while drawing.
 */
package com.tencent.dreamreader.common.View.ListItem

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import com.tencent.dreamreader.modules.image.AsyncImageView

class CoverItemAsyncImageView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, i: Int = 0) : AsyncImageView(context, set, i) {

    var onDrawErrorListener: (() -> Unit)? = null


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        try {
            val bitmapDrawable = drawable as? BitmapDrawable
            // This is null when the drawable is not a BitmapDrawable, so such drawables are drawn
            // normally.
            val recycled = bitmapDrawable?.bitmap?.isRecycled
            if (recycled == true) {
                onDrawErrorListener?.invoke()
            } else {
                super.onDraw(canvas)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
