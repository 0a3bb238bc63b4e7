/*
 * Fetches a poster configuration from the server and keeps it in the shared instance, prefetching
 * each active entry's poster image and creating QR code images that are not yet on disk.
 * showPoster is the entry point: it opens a loading dialog, uses the cached posterData or fetches
 * it first, and then calls renderPoster. renderPoster attaches the single reused SharePosterView
 * to the context's root view, draws it into a bitmap and saves it to a fixed file. Its callback
 * reaches shareLocalPoster, which dismisses the loading dialog and opens a picture share.
 * scheduleInvite marks the public-article flag and later offers a dialog that leads back to
 * showPoster.
 */
package com.tencent.dreamreader.components.Share.poster

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import com.tencent.common.util.TipsToast
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.View.Dialog.CommonCenterDialog
import com.tencent.dreamreader.common.View.Dialog.LoadingDialog
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.modules.job.JobPriority
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.system.Application
import com.facebook.imagepipeline.request.ImageRequest
import com.tencent.libqrcode.QrCodeEncoder
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.image.BitmapUtils
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.ViewHelper

class SharePosterHelper {

    companion object {
        /**
         * Lazily created single instance, so every caller shares the same cached data, loading
         * dialog and poster view.
         */
        val instance: SharePosterHelper
            get() = mInstance

        private val mInstance: SharePosterHelper by lazy { SharePosterHelper() }

        // 缓存是否录制过公开文章标记
        fun isRecordedPublicArticle(): Boolean {
            // Until setRecordedPublicArticle runs, showPoster passes an empty name instead of the
            // user's nickname.
            return CommonPrefs.getBoolean("is_recorded_public_article", false)
        }

        fun setRecordedPublicArticle() {
            CommonPrefs.putBoolean("is_recorded_public_article", true)
        }
    }

    /**
     * Holds the last successfully fetched configuration; while it is null, showPoster fetches
     * before rendering.
     */
    private var posterData: SharePosterData? = null
    /**
     * Marked volatile so that writes from the fetch callback are visible across threads; set true
     * in init, then replaced by isShowActiveView on each successful fetch.
     */
    @Volatile
    private var ready: Boolean = false
    /**
     * Fixed path, so each successful render overwrites the previous poster file.
     */
    private val posterPath = "${FilePaths.ROOT_DIR}share/poster/poster.png"
    /**
     * One view is reused for every render and is detached from any earlier parent before being
     * added again.
     */
    private val posterView: SharePosterView
    private var loadingDialog: LoadingDialog? = null

    var showActiveView: Boolean = false

    init {
        // Built with the application context rather than an activity.
        this.posterView = SharePosterView(Application.getInstance())
        this.ready = true
    }

    fun fetchPosterConfig(callback: ((SharePosterData?) -> Unit)? = null) {
        val request = RequestFactory.post("v1/activity/config")
                .parseAs(SharePosterNetData::class.java)
                .configure {
                    setOnSuccess { data ->
                        val serverData = data?.data
                        // A toast is shown unless errno is 0 and data is present, but the callback
                        // below still receives data.data whenever a response was parsed.
                        if (data != null && data.errno == 0 && serverData != null) {
                            ready = serverData.isShowActiveView()
                            posterData = serverData
                            if (ready) {
                                // Posted as sticky only when the active view should show, so later
                                // subscribers still receive the latest holder.
                                RxBus.getDefault().postSticky(SharePosterDataHolder(serverData))
                            }

                            // 数据拉取后，准备、缓存资源
                            val activeList = serverData.active_list
                            if (activeList != null) {
                                for (sharePosterData in activeList) {
                                    // Prefetches each poster image to the disk cache at low
                                    // priority.
                                    ImageLoader2.getInstance().downloadToDiskChecked(
                                            sharePosterData.poster_url,
                                            ImageRequest.CacheChoice.DEFAULT,
                                            null,
                                            null,
                                            false,
                                            null,
                                            false,
                                            JobPriority.LOW)

                                    // A QR image already present at getQRPath is reused as is;
                                    // only a missing file triggers encoding on a background job.
                                    if (!FileUtils.isFileExist(sharePosterData.getQRPath())) {
                                        TaskExecutor.execute(object : Job("GeneralQRCode") {
                                            override fun run() {
                                                // 如果配置提供二维码的外链，自动生成二维码图片用于海报
                                                val bitmap = QrCodeEncoder.encode(
                                                        sharePosterData.link_url,
                                                        DimenUtils.resToPixelSize(R.dimen.cu))
                                                BitmapUtils.saveBitmap(bitmap, sharePosterData.getQRPath(), 100)
                                            }
                                        })
                                    }
                                }
                            }
                        } else {
                            TipsToast.getInstance().showTips("poster data null")
                        }
                        // Invoked on every parsed response, including ones where the toast was
                        // shown.
                        callback?.invoke(if (data == null) null else data.data)
                    }
                    // A null result makes showPoster dismiss its loading dialog.
                    setOnFailure { _ ->
                        callback?.invoke(null)
                    }
                }
        request.send()
    }

    /**
     * 入口方法
     */
    fun showPoster(context: Context, activeId: String) {
        // 先显示加载框，同时获取海报
        loadingDialog = LoadingDialog(context)
        loadingDialog?.show()

        // An empty name is used when the flag is unset or when no user info or nickname is
        // available.
        val name = if (!isRecordedPublicArticle()) {
            ""
        } else {
            LoginManager.getUserInfo()?.nick ?: ""
        }

        // 如果缓存可用，直接使用
        if (posterData != null) {
            // Cached data is rendered directly, so showPoster does not refresh the configuration
            // once it has been loaded.
            renderPoster(context, activeId, posterData!!, name) { url, bitmap -> shareLocalPoster(context, url, bitmap) }
        } else {
            // 海报界面数据拉取、图片可用后结束动画
            fetchPosterConfig { data ->
                if (data != null) {
                    renderPoster(context, activeId, data, name) { url, bitmap ->
                        shareLocalPoster(context, url, bitmap)
                    }
                } else {
                    loadingDialog?.dismiss()
                    LogUploader.logDebug("getSplashRootView", " netData = null")
                }
            }
        }
    }

    fun scheduleInvite() {
        setRecordedPublicArticle()
        // Posts the invite check with a delay of 300, after which the top activity is looked up.
        postDelayed(InviteDialogTask(), 300)
    }

    private inner class InviteDialogTask : Runnable {
        override fun run() {
            // If no suitable activity is found, no dialog is shown.
            val activity = findTopActivity() ?: return
            CommonCenterDialog.show(activity,
                    "录音已上传,请等待审核\n\n分享邀请更多好友,\n为公益捐声音~",
                    "立即邀请", "取消",
                    object : CommonCenterDialog.ButtonListener {
                        override fun onLeftClick(dialog: CommonCenterDialog) {
                            dialog.dismiss()
                            // Starts the poster flow with "all" as the activeId.
                            showPoster(activity, "all")
                        }

                        override fun onRightClick(dialog: CommonCenterDialog) {
                            dialog.dismiss()
                        }

                        override fun onDismissed() {}
                    })
        }
    }

    private fun findTopActivity(): Activity? {
        val count = ActivityStack.getActivityCount()
        // Checks indices 1 through count; a count of 0 gives an empty range and returns null. The
        // first non-finishing BaseActivity in that order wins.
        for (i in 1..count) {
            val act = ActivityStack.getActivityAt(i) as? BaseActivity
            if (act != null && !act.isFinishing) {
                return act
            }
        }
        return null
    }

    /**
     * 最终回调，显示分享界面
     */
    private fun shareLocalPoster(context: Context, path: String?, bitmap: Bitmap?) {
        loadingDialog?.dismiss()
        // An empty path means rendering failed; the failure is only logged and no share dialog
        // appears.
        if (!path.isNullOrEmpty()) {
            // 海报分享采用图片分享，渲染bitmap到根View,展示,截屏,删除
            ShareBuilder.FACTORY.create(context)
                    .setShareData(ShareData().apply {
                        localImageUrl = path
                        // The share carries both the saved file path and the same bitmap
                        // compressed as JPEG bytes.
                        bitmapByte = BitmapUtils.compressBitmap(bitmap, false, Bitmap.CompressFormat.JPEG)
                        shareWhat = ShareData.SHARE_PIC
                    }).build().show()
        } else {
            LogUploader.logDebug("getSplashRootView", " imageUrl = $path")
        }
    }

    /**
     * 动态渲染SharePosterView，截屏缓存，回调分享
     * @param data 海报配置
     * @param name 昵称
     */
    private fun renderPoster(context: Context, activeId: String, data: SharePosterData,
                             name: String, callback: (posterPath: String, bitmap: Bitmap?) -> Unit) {
        // Any exception in this block is only printed; the callback is then not invoked, so the
        // loading dialog is left showing.
        runOnWorker {
            try {
                val containerView = findRootView(context)
                try {
                    // An Android view can have only one parent, and addView throws if the view is
                    // still attached elsewhere.
                    val viewGroup = posterView.parent as? ViewGroup
                    viewGroup?.removeView(this.posterView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Index 0 places the poster first in drawing order, beneath existing children. If
                // no root view is found, the view stays unattached.
                containerView?.addView(this.posterView, 0)
                // 渲染数据
                this.posterView.setData(activeId, data, name) {
                    var bitmap: Bitmap? = null
                    // A zero width or height skips drawing, leaving bitmap null and leading to
                    // callback("", null).
                    if (this.posterView.width > 0 && this.posterView.height > 0) {
                        try {
                            // RGB_565 uses 2 bytes per pixel without alpha, so a 1080 by 1920 view
                            // needs 1080 × 1920 × 2 = 4,147,200 bytes.
                            bitmap = Bitmap.createBitmap(this.posterView.width, this.posterView.height, Bitmap.Config.RGB_565)
                            val canvas = Canvas(bitmap!!)
                            val background = this.posterView.background
                            // The background is drawn onto the canvas first, before the view is
                            // drawn.
                            background?.draw(canvas)
                            // save and restoreToCount keep any canvas state changes made while
                            // drawing the view from carrying past this point.
                            val state = canvas.save()
                            this.posterView.draw(canvas)
                            canvas.restoreToCount(state)
                        } catch (error: OutOfMemoryError) {
                            error.printStackTrace()
                            bitmap = null
                        } catch (error: Exception) {
                            error.printStackTrace()
                            bitmap = null
                        }
                    }

                    // The poster view is removed from the root whether or not the capture
                    // succeeded.
                    containerView?.removeView(this.posterView)
                    if (bitmap != null) {
                        val bmp = bitmap!!
                        // The file is written on a background job, and the callback runs on the
                        // main thread once the write has finished. The share data also carries the
                        // bitmap bytes.
                        TaskExecutor.execute(object : Job("saveSnap") {
                            override fun run() {
                                // Saves at quality 100 to posterPath, replacing any earlier
                                // poster.
                                BitmapUtils.saveBitmap(bmp, posterPath, 100)
                                runOnWorker { callback(posterPath, bmp) }
                            }
                        })
                    } else {
                        // An empty path signals failure to shareLocalPoster.
                        callback("", null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun findRootView(context: Context): ViewGroup? {
        // The activity's content view is preferred, with the decor view used as the fallback.
        var rootView: ViewGroup? = ViewHelper.getContentViewOf(context)
        if (rootView == null) {
            if (DebugUtils.isDebug()) {
                TipsToast.getInstance().showDebugTips("use decor as root")
                LogUploader.logDebug("getSplashRootView", " context = $context")
            }
            rootView = ViewHelper.getDecorViewOf(context)
        }
        return rootView
    }
}
