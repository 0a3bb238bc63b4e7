/*
 * Builds a shareable poster image for a voice item. requestData fetches the poster details from
 * the server, and setData fills the inflated layout with them. Once the background image finishes
 * loading, the container is drawn into a bitmap, which is saved to a fixed path and attached to
 * the stored ShareData. Results go to the PosterGenerateListener registered through
 * setOnPosterGenerateListener. shareData and generateListener are the state shared across these
 * asynchronous callbacks.
 */
package com.tencent.dreamreader.components.Share.shareposter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.Share.shareposter.data.PosterModel
import com.tencent.dreamreader.components.Share.shareposter.data.PosterModelReturn
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.VoiceInfo
import com.facebook.imagepipeline.image.ImageInfo
import com.tencent.libqrcode.QrCodeEncoder
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.image.BitmapUtils
import com.tencent.renews.network.base.command.ResponseParser

class PosterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), AsyncImageView.ImageLoadListener {

    companion object

    private val logTag: String = "PosterView"
    /**
     * The path is fixed, so each capture overwrites the previous poster file.
     */
    private val posterImagePath: String = FilePaths.rootDir + "share/poster/audio_poster.png"
    private var generateListener: PosterGenerateListener? = null
    /**
     * Set by requestData and later given the local path and image bytes by capturePoster; it stays
     * null until a request is made.
     */
    private var shareData: ShareData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hy, this, true)
    }

    /**
     * Stores shareData, then posts a request with the voice id as the product_id header; a missing
     * voiceInfo or voice_id sends an empty id. The listener is read only when the callbacks run,
     * so it just needs to be registered before the response arrives.
     */
    fun requestData(shareData: ShareData) {
        this.shareData = shareData
        val voiceInfo: VoiceInfo? = shareData.voiceInfo
        val voiceId: String = voiceInfo?.voice_id ?: ""
        RequestFactory.post("v1/activity/productinfo")
                .addHeader("product_id", voiceId)
                .setParser(PosterResponseParser)
                .setBooleanOption(true)
                .setCallback { setOnSuccess { posterModelReturn ->
                    val data: PosterModel? = posterModelReturn?.data
                    // Only errno 0 with non-null data fills the poster; a null response, any other
                    // errno or missing data shows a failure toast instead.
                    if (posterModelReturn?.errno == 0 && data != null) {
                        showPosterContainer()
                        setData(data)
                    } else {
                        showToast("获取海报信息失败")
                    }
                }
                    // A request error is reported to the listener as a failed generation.
                    setOnError { code, message ->
                        generateListener?.onGenerateFailed()
                    }
                    setOnComplete { } }
                .execute()
    }

    /**
     * Defers the snapshot by 500 through the extension's delayed runner, which gives the newly
     * filled views time to be laid out before they are drawn.
     */
    private fun capturePoster() {
        // Called by full name so that View.postDelayed does not take precedence
        com.tencent.dreamreader.extension.postDelayed(object : Runnable {

            override fun run() {
                var bitmap: Bitmap? = null
                val posterContainer: FrameLayout = findViewById(ResourceIds.ViewIds.posterContainer)
                // A container that is not yet measured (zero width or height) leaves bitmap null,
                // which ends in the failure branch below.
                if (posterContainer.getWidth() > 0 && posterContainer.getHeight() > 0) {
                    try {
                        // RGB_565 stores two bytes per pixel and has no alpha channel, so
                        // transparent areas are not kept in the snapshot.
                        val snapshot: Bitmap = Bitmap.createBitmap(posterContainer.getWidth(), posterContainer.getHeight(), Bitmap.Config.RGB_565)
                        val canvas = Canvas(snapshot)
                        val bgDrawable = posterContainer.background
                        if (bgDrawable != null) {
                            bgDrawable.draw(canvas)
                        }
                        // save and restoreToCount undo any canvas state that the container's draw
                        // changes.
                        val saveCount = canvas.save()
                        posterContainer.draw(canvas)
                        canvas.restoreToCount(saveCount)
                        bitmap = snapshot
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                if (bitmap != null) {
                    val tempBitmap = bitmap
                    // The file is written on a background job, while the JPEG bytes below are
                    // compressed on the current thread.
                    TaskExecutor.execute(object : Job("savePoster") {
                        override fun run() {
                            BitmapUtils.saveBitmap(tempBitmap, posterImagePath, 100)
                        }

                    })
                    // shareData gets both the file path and the in-memory JPEG bytes before the
                    // listener is told of success.
                    shareData?.localImageUrl = posterImagePath
                    shareData?.bitmapByte = BitmapUtils.compress(bitmap, false, Bitmap.CompressFormat.JPEG)
                    generateListener?.onGenerateSuccess(shareData)
                } else {
                    LogUploader.logError(logTag, "截取海报失败，获取空的Bitmap")
                    generateListener?.onGenerateFailed()
                }
            }

        }, 500)
    }

    /**
     * Fills every poster field. Only the background image passes this view as its load listener,
     * so that image finishing its load is what triggers capturePoster.
     */
    private fun setData(posterModel: PosterModel) {
        val qrCode: ImageView = findViewById(ResourceIds.ViewIds.QRCode)
        // share_url is encoded into a QR code bitmap.
        qrCode.setImageBitmap(QrCodeEncoder.encode(posterModel.share_url, 265))

        findViewById<TextView>(ResourceIds.ViewIds.userName).text = posterModel.anchor_name
        // The day count is padded with a space on each side; for example, 7 becomes " 7 ".
        findViewById<TextView>(ResourceIds.ViewIds.persistedDays).text = " ${posterModel.active_days} "
        findViewById<TextView>(ResourceIds.ViewIds.workName).text = posterModel.title
        showBallotNum(posterModel.ballot_num)
        findViewById<TextView>(ResourceIds.ViewIds.activityName).text = "我正在参加" + posterModel.activity_title
        findViewById<AsyncImageView>(ResourceIds.ViewIds.posterBg).setUrl("http://static.example/poster/poster_bg.jpg", ImageType.LARGE_IMAGE, true, null, R.drawable.cj, null, false, false, this)
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.userIcon).setUrl(posterModel.author_avatar, ImageType.LARGE_IMAGE, R.drawable.ce)
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.workThumb).setUrl(posterModel.shortcut, ImageType.LARGE_IMAGE, R.drawable.cb)
    }

    /**
     * Parses ballotNum to choose what to show. "12" displays 12, while null, "0" or an unparsable
     * value like "abc" becomes 0; that swaps in the grey invitation text and hides the vote count
     * and its right-hand text. A negative value such as "-3" is nonzero, so it is shown as is.
     */
    private fun showBallotNum(ballotNum: String?) {
        val num: Int = ballotNum?.let { try {
            Integer.parseInt(ballotNum)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        } ?: 0
        if (num != 0) {
            findViewById<TextView>(ResourceIds.ViewIds.voteNum).text = ballotNum
        } else {
            findViewById<TextView>(ResourceIds.ViewIds.greyText).text = "快来参加赢大奖！"
            findViewById<TextView>(ResourceIds.ViewIds.greyText).setTextColor(resources.getColor(R.color.ag))
            findViewById<TextView>(ResourceIds.ViewIds.greyText).setTextSize(10f)
            findViewById<TextView>(ResourceIds.ViewIds.voteNum).visibility = View.GONE
            findViewById<TextView>(ResourceIds.ViewIds.descRightText).visibility = View.GONE
        }
    }

    fun setOnPosterGenerateListener(listener: PosterGenerateListener) {
        generateListener = listener
    }

    /**
     * Maps the response JSON directly to PosterModelReturn with the shared Gson instance.
     */
    private object PosterResponseParser : ResponseParser<PosterModelReturn> {
        override fun parse(value: String?): PosterModelReturn? {
            return GsonProvider.gson.fromJson(value, PosterModelReturn::class.java)
        }
    }

    /**
     * Load progress is not used.
     */
    override fun onProgressUpdate(id: String?, progress: Float, width: Int, height: Int) {
    }

    /**
     * Starts the capture only when the loaded image's id begins with the background URL; a null id
     * counts as no match.
     */
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        if (id?.startsWith("http://static.example/poster/poster_bg.jpg")?:false) {
            capturePoster()
        }
    }

    /**
     * Hides the loading text and reveals the poster container, changing each visibility only when
     * it differs from the target.
     */
    private fun showPosterContainer() {
        if (findViewById<TextView>(ResourceIds.ViewIds.loadingText).visibility != View.GONE) {
            findViewById<TextView>(ResourceIds.ViewIds.loadingText).visibility = View.GONE
        }
        if (findViewById<FrameLayout>(ResourceIds.ViewIds.posterContainer).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(ResourceIds.ViewIds.posterContainer).visibility = View.VISIBLE
        }
    }

}
