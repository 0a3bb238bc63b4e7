/*
 * Stacks an inflated layout of a blurred image, a color mask and a white shape view, then cuts the
 * shape view to a triangle. The blur image and mask color are set later through the two public
 * methods.
 */
package com.tencent.dreamreader.components.view.shapeview

import android.content.Context
import android.graphics.Color
import android.graphics.Path
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.view.AsyncBlurView
import com.tencent.dreamreader.modules.video.view.shapebackgroud.ColorShapeBackgroudView
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils

class BlurShapeBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.h1, this, true)
        findViewById<ColorShapeBackgroudView>(ViewIds.shapeView).setColor(Color.WHITE)
        // The triangle runs from (0, c2) to (screenWidth, c2) to (screenWidth, 0) and closes back,
        // giving a white slope rising to the right edge; it spans the screen width, not this
        // view's width.
        val path = Path()
        path.moveTo(0f, DimenUtils.resToPixelSize(R.dimen.c2).toFloat())
        path.lineTo(ScreenUtils.getScreenWidth().toFloat(), DimenUtils.resToPixelSize(R.dimen.c2).toFloat())
        path.lineTo(ScreenUtils.getScreenWidth().toFloat(), 0f)
        path.close()
        findViewById<ColorShapeBackgroudView>(ViewIds.shapeView).setShape(path)
    }

    fun setMaskColor(color: Int) {
        findViewById<View>(ViewIds.coverMask).setBackgroundColor(color)
    }

    fun loadBlurBackground(url: String) {
        // Hands the URL to the blur view, which loads and blurs the image itself.
        findViewById<AsyncBlurView>(ViewIds.userBlurBackground).reloadBlurredImage(url)
    }
}
