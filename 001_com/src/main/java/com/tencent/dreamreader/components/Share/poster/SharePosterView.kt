/*
 * Renders a fixed-size share poster. It picks a campaign entry by id, fills in the user name,
 * title and total amount, draws a QR code for the entry's link, and loads the background image.
 * The optional callback runs only after a background bitmap has been set, posted to the view's
 * queue. If the entry is missing, poster_url is empty or the load fails, it never fires.
 */
package com.tencent.dreamreader.components.Share.poster

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.modules.image.ImageLoader2.ImageResult
import com.tencent.dreamreader.modules.image.ImageTaskController
import com.tencent.news.model.pojo.ImageType
import com.tencent.libqrcode.QrCodeEncoder
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.image.BitmapUtils
import com.tencent.news.utils.view.DimenUtils

class SharePosterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Width is 414 dp in pixels and height is 1.32 times that; a width of 828 px gives
         * 1092.96, cut to 1092 in init. POSTER_WIDTH must stay declared first, because
         * POSTER_HEIGHT reads it during companion initialization.
         */
        private val POSTER_WIDTH = DimenUtils.dpToPixelSize(414)
        private val POSTER_HEIGHT = getPosterWidth() * 1.32

        private fun getPosterWidth() = POSTER_WIDTH
        private fun getPosterHeight() = POSTER_HEIGHT
    }

    var callback : (() -> Unit)? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.e9, this, true)
        layoutParams = FrameLayout.LayoutParams(getPosterWidth(), getPosterHeight().toInt())
    }

    fun setData(activeId: String, data: SharePosterData, name:String = "", callback : (() ->Unit)?) {
        this.callback = callback

        // Takes the first entry whose id equals activeId, or null when the list is missing or
        // nothing matches; the title text then becomes null.
        val sharePoster = data.active_list?.filter {
            it.id == activeId
        }?.getOrNull(0)

        // With a name, shows @name together with the joined title; without one, hides the name row
        // and uses title_no_join.
        if (name.length > 0) {
            val userNameView = findViewById<TextView>(ResourceIds.id.userName)
            if (userNameView.visibility != View.VISIBLE) userNameView.visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.id.userName).text = "@"+name
            findViewById<TextView>(ResourceIds.id.copyWrite).text = sharePoster?.title
        } else {
            findViewById<TextView>(ResourceIds.id.copyWrite).text = sharePoster?.title_no_join
            val userNameView = findViewById<TextView>(ResourceIds.id.userName)
            if (userNameView.visibility != View.GONE) userNameView.visibility = View.GONE
        }
        findViewById<TextView>(ResourceIds.id.moneyTv).text = data.money_total

        if (sharePoster != null){
            if (!sharePoster.link_url.isNullOrEmpty()){
                // Reuses a QR image already stored at getQRPath; otherwise encodes link_url now,
                // without writing the result to that path here.
                if (FileUtils.exists(sharePoster.getQRPath())){
                    findViewById<ImageView>(ResourceIds.id.qrImg).setImageBitmap(BitmapUtils.decodeFile(sharePoster.getQRPath(), DimenUtils.resToPixelSize(R.dimen.cu)))
                }else{
                    findViewById<ImageView>(ResourceIds.id.qrImg).setImageBitmap(QrCodeEncoder.encode(sharePoster.link_url, DimenUtils.resToPixelSize(R.dimen.cu)))
                }
            } else {
                LogUploader.logDebug("SharePosterView", "sharePoster?.link_url is null")
            }

            if (!sharePoster.poster_url.isNullOrEmpty()){
                setPosterBackground(sharePoster.poster_url ?: "")
            } else {
                LogUploader.logDebug("SharePosterView", "sharePoster?.poster_url is null")
            }
        } else {
            LogUploader.logDebug("SharePosterView", "sharePoster is null")
        }
    }

    private fun setPosterBackground(url:String){
        //加载
        val container = ImageLoader2.getInstance().loadHighPriority(url, "", ImageType.LARGE_IMAGE, object : ImageTaskController {
            override fun onImageReady(container: ImageResult) {
                val bm = container.bitmap
                if (bm != null) {
                    setPosterImage(bm)
                }
            }

            override fun onImageError(container: ImageResult) {

            }

            override fun onImageProgress(container: ImageResult, width: Int, height: Int) {

            }

        }, null)
        // A bitmap already on the returned container is applied at once rather than waiting for
        // onImageReady.
        if (container != null && container.bitmap != null) {
            setPosterImage(container.bitmap)
        }
    }

    private fun setPosterImage(bm: Bitmap) {
        findViewById<ImageView>(ResourceIds.id.posterImg).setImageBitmap(bm)
        // Posting defers the callback until after the current message, so it runs after the image
        // has been set on the view.
        post {
            callback?.invoke()
        }
    }
}
