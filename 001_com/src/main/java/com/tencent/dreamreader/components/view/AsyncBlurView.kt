/*
 * Shows a center-cropped image and then cross-fades it into a blurred copy of that crop.
 * loadBlurredImage stores the blur settings and the url. It asks ImageLoader2 for the image,
 * passing this view as the controller, and hands the returned result to onImageReady. onImageReady
 * shows the crop at once, then posts the blur passes. After that, runOnWorker sets the blurred
 * bitmap and animates the two stacked images.
 */
package com.tencent.dreamreader.components.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.Utils.BlurUtils
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.modules.image.ImageTaskController
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.model.pojo.ImageType

class AsyncBlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), ImageTaskController {

    /**
     * These hold the blur radius per pass, the number of passes, and the fraction of each side
     * that cropCenter keeps. Each load that passes the check in loadBlurredImage replaces all
     * three.
     */
    private var blurRadius = 25
    private var blurCount = 1
    private var cropRatio = 0.5f

    //记录最后一次加载的url
    private var currentUrl: String = ""
    /**
     * onImageError sets this flag and a successful onImageReady clears it. While it is true, a
     * repeat call with the same url loads again.
     */
    private var imageLoadFailed = false

    private val tag = "AsyncBlurView"

    init {
        LayoutInflater.from(context).inflate(R.layout.gz, this, true)
        // Both images start half transparent, so the cross-fade begins from an even mix.
        findViewById<ImageView>(ResourceIds.ViewIds.initialImage).alpha = 0.5f
        findViewById<ImageView>(ResourceIds.ViewIds.blurredImage).alpha = 0.5f
    }

    public fun loadBlurredImage(imageUrl: String, radius: Int, count: Int, ratio: Float, force: Boolean = false) {
        // A second call with an unchanged url after a success does nothing and keeps the old
        // settings.
        if (force || imageUrl != currentUrl || imageLoadFailed) {
            blurRadius = radius;
            blurCount = count;
            cropRatio = ratio;
            currentUrl = imageUrl
            // The loader's return value goes straight into onImageReady. A null result or bitmap
            // counts as a failure, so the next call for the same url retries.
            onImageReady(ImageLoader2.getInstance().load(imageUrl, imageUrl, ImageType.LARGE_IMAGE, this, null))
        }
    }

    /**
     * This reuses the radius, count and ratio stored by the last accepted load.
     */
    public fun reloadBlurredImage(imageUrl: String, force: Boolean = false) {
        loadBlurredImage(imageUrl, blurRadius, blurCount, cropRatio, force)
    }

    override fun onImageError(result: ImageLoader2.ImageResult?) {
        imageLoadFailed = true
    }

    override fun onImageProgress(result: ImageLoader2.ImageResult?, width: Int, height: Int) {
        //nothing
    }

    override fun onImageReady(result: ImageLoader2.ImageResult?) {
        val bitmap = result?.bitmap
        if (bitmap == null) {
            onImageError(result)
            return
        }
        imageLoadFailed = false

        val cropped = cropCenter(bitmap, cropRatio)
        val initialImage = findViewById<ImageView>(ResourceIds.ViewIds.initialImage)
        initialImage.setImageBitmap(cropped)

        // The block reads blurCount and blurRadius when it runs, not when it is posted. Each pass
        // blurs the previous output, and a count of zero or less leaves the crop unblurred.
        MainHandler.getInstance().post {
            var input = cropped;
            for (value in 0 until blurCount) {
                input = BlurUtils.getInstance().blur(input, blurRadius, false)
            }
            val output = input;

            runOnWorker {
                val blurredImage = findViewById<ImageView>(ResourceIds.ViewIds.blurredImage)
                blurredImage.setImageBitmap(output)

                // Over 500 ms the blurred image's alpha goes from 0.5 to 1 while the initial
                // image's alpha goes from 0.5 to 0.
                val animator = ValueAnimator.ofFloat(0.5f, 1.0f).apply {
                    interpolator = AccelerateDecelerateInterpolator()

                    duration = 500
                    addUpdateListener { value ->
                        val alpha = value.animatedValue as Float
                        findViewById<ImageView>(ResourceIds.ViewIds.initialImage).alpha = 1 - alpha

                        findViewById<ImageView>(ResourceIds.ViewIds.blurredImage).alpha = alpha
                    }
                }
                animator.start()
            }
        }
    }

    /**
     * This keeps the middle part of each side. A 400x300 bitmap with ratio 0.5 gives a 200x150
     * region at (100, 75). A ratio above 1 gives negative offsets, and a size that truncates to 0
     * is also rejected by createBitmap.
     */
    private fun cropCenter(bitmapSource: Bitmap, ratio: Float): Bitmap {
        val width = bitmapSource.width
        val height = bitmapSource.height
        val cropWidth = width * ratio;
        val cropHeight = height * ratio;
        return Bitmap.createBitmap(bitmapSource, ((width - cropWidth) / 2f).toInt(), ((height - cropHeight) / 2f).toInt(), cropWidth.toInt(), cropHeight.toInt())
    }

}
