/*
 * Wraps the WeChat open SDK for three jobs: sharing a web page, music or an image, starting a
 * WeChat login, and zipping local logs to send to a WeChat chat. A share first passes
 * checkWeChatSupport, then builds a SendMessageToWX.Req whose thumbnail comes from fillThumbnail,
 * fillThumbnailFromLocalFile or setDefaultThumb, and sends it through api. Log sharing runs
 * compressLog as a Job, which reports back through handler's message codes, so sendLogFile runs
 * from handler. WeChat's replies arrive through handleIntent and WxApiEventHandler, which route
 * login results to WxLoginHelper and share results to ShareTipHelper. The context field is shared:
 * handleIntent replaces it, clearContext nulls it, and thumbnail loading reads it.
 */
package com.tencent.dreamreader.components.login.module.wx

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import com.tencent.common.util.TipsToast
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Share.ShareTipHelper
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.image.ImageCacheUtil
import com.tencent.dreamreader.modules.image.utils.ImageUtils
import com.tencent.dreamreader.system.Application
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.image.BitmapUtils
import com.tencent.news.utils.format.Md5Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class WxEntryManager private constructor() {

    /**
     * Log tag used only when an image share has no bitmapByte.
     */
    private val tag = "WxEntryManager"


    private val api = WxApiHolder.getWxApi()
    private val eventHandler = WxApiEventHandler()
    /**
     * Starts as the application instance; handleIntent overwrites it and clearContext sets it to
     * null, so thumbnails built later use whatever context is current at that time.
     */
    private var context: Context? = Application.getInstance()

    /**
     * Holder for the single instance; the nested object is initialised on first access, so the
     * instance is created the first time getInstance is called.
     */
    object InstanceHolder {
        val instance = WxEntryManager()
    }

    companion object {
        fun getInstance(): WxEntryManager {
            return InstanceHolder.instance
        }
    }

    /**
     * Stores the incoming context before dispatching, so callbacks and later thumbnail work use
     * it; the SDK then calls eventHandler's onReq or onResp for the intent.
     */
    fun handleIntent(context: Context, intent: Intent) {
        this.context = context
        api?.handleIntent(intent, eventHandler)
    }

    /**
     * 使用微信凭证登录
     */
    fun loginWithWeChat(activity: BaseActivity?): Boolean {
        // Delegates entirely to WxLoginHelper; the result arrives later as a SendAuth.Resp in
        // WxApiEventHandler.onResp.
        return WxLoginHelper
                .getInstance()
                .startLogin(activity, WxConstants.oauthTag)
    }


    /**
     * 微信分享
     * @param scene 分享到的位置， WXSceneTimeline为朋友圈，WXSceneSession为微信好友
     * @param data 分享内容的数据
     */
    fun share(scene: Int, data: ShareData) {
        // Stops before building anything when WeChat is missing, cannot be started or is too old
        // for the requested scene; the check shows its own toast.
        if (!checkWeChatSupport(scene)) {
            return
        }
        val req = SendMessageToWX.Req()
        try {
            // Values 1, 2 and 3 select web page, music and image. Any other value leaves
            // req.message null, so nothing is sent.
            when (data.shareWhat) {
                // 网页
                1 -> {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = data.pageUrl

                    val msg = WXMediaMessage(webpage)
                    msg.title = data.title
                    fillThumbnailFromLocalFile(msg, data)
                    msg.description = data.description

                    // The transaction is later echoed back in SendMessageToWX.Resp and handed to
                    // ShareTipHelper, so it carries fromPage as a prefix.
                    req.transaction = buildTransaction(data.fromPage)
                    req.message = msg
                }
                // 音乐
                2 -> {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = data.pageUrl

                    val msg = WXMediaMessage(webpage)

                    val music = WXMusicObject()
                    // The page URL doubles as the music URL, while the playable stream comes from
                    // voiceInfo and may be null.
                    music.musicUrl = data.pageUrl
                    music.musicDataUrl = data.voiceInfo?.voice_url
                    //回退网页处理

                    msg.title = data.title
                    fillThumbnailFromLocalFile(msg, data)
                    msg.description = data.description

                    msg.mediaObject = music
                    req.transaction = buildTransaction(data.fromPage)
                    req.message = msg
                }
                // 图片
                3 -> {
                    var image: WXImageObject
                    if (data.bitmapByte == null) {
                        LogUploader.logError(tag, "分享数据的bitmapByte为空")
                        image = WXImageObject()
                    } else {
                        // With raw bytes present they become the image data; setImagePath below
                        // also gives WeChat the local file path.
                        image = WXImageObject(data.bitmapByte)
                    }
                    image.setImagePath(data.localImageUrl)
                    val msg = WXMediaMessage(image)

                    fillThumbnail(msg, data)

                    req.transaction = buildTransaction(data.fromPage)
                    req.message = msg
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUploader.logError("sharedialog_sendWeiXin", "分享微信失败", e)
        }
        if (req.message == null) {
            return
        }
        // Only an exact WXSceneSession goes to a chat; every other scene value is sent to the
        // timeline.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        api.sendReq(req)
    }

    /*
     * 图片分享的缩略图：优先使用分享数据中的图片字节，否则按图片地址加载
     */
    private fun fillThumbnail(msg: WXMediaMessage, shareData: ShareData) {
        // A missing local file sets the default thumbnail first, but the steps below can still
        // overwrite msg's thumbnail.
        val imageFile = File(shareData.localImageUrl)
        if (!imageFile.exists()) {
            setDefaultThumb(msg)
        }

        try {
            // Preferred path: decode the in-memory bytes and downscale to at most 300 px wide. For
            // example, 1200x800 gives scale 0.25 and a 300x200 thumbnail.
            if (shareData.bitmapByte != null && shareData.bitmapByte!!.size != 0) {
                var targetBitmap = BitmapFactory.decodeByteArray(shareData.bitmapByte,
                        0,
                        shareData.bitmapByte!!.size)

                if (targetBitmap.width > 300) {
                    val scale = 300f / targetBitmap.width
                    targetBitmap = Bitmap.createScaledBitmap(targetBitmap, (targetBitmap.width * scale).toInt(), (targetBitmap.height * scale).toInt(), true)
                }

                msg.setThumbImage(targetBitmap)
                // The bytes are dropped from shareData and the bitmap recycled once handed to
                // setThumbImage; a decode or memory error falls through to loading by imageUrl.
                shareData.bitmapByte = null
                targetBitmap.recycle()
                return
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Fallback: load imageUrl at size 200 and JPEG-compress it. If the result exceeds WeChat's
        // thumbnail limit, retry with a 100 px centre crop of the local file.
        val cachedBitmap = BitmapUtils.loadBitmap(shareData.imageUrl, 200)
        if (cachedBitmap == null) {
            return setDefaultThumb(msg)
        }
        var bytes: ByteArray? = BitmapUtils.compressToBytes(cachedBitmap, false, Bitmap.CompressFormat.JPEG)

        if (bytes != null && bytes.size > WXMediaMessage.THUMB_LENGTH_LIMIT) {
            val srcBitmap = ImageUtils.loadCenterCrop(context, imageFile, 100)
            // If the smaller crop cannot be loaded, the default thumbnail is used instead of the
            // oversized bytes.
            val targetBitmap = srcBitmap ?: return setDefaultThumb(msg)

            bytes = BitmapUtils.compressToBytes(targetBitmap, true, Bitmap.CompressFormat.JPEG)
        }
        msg.thumbData = bytes
    }

    /*
     * 使用图片缓存文件生成缩略图，没有缓存时使用默认图片
     */
    private fun fillThumbnailFromLocalFile(msg: WXMediaMessage, shareData: ShareData) {
        var bytes: ByteArray?
        val imageFile = ImageCacheUtil.findCachedFile(shareData.imageUrl)

        if (imageFile != null) {
            if (imageFile.exists()) {
                // First try a 200 px centre crop. If its JPEG exceeds THUMB_LENGTH_LIMIT,
                // recompress from a 100 px crop; a failed load at either size falls back to the
                // default image.
                val srcBitmap = ImageUtils.loadCenterCrop(context, imageFile, 200)
                val cachedBitmap = srcBitmap ?: return setDefaultThumb(msg)

                bytes = BitmapUtils.compressToBytes(cachedBitmap, false, Bitmap.CompressFormat.JPEG)

                if (bytes != null && bytes.size > WXMediaMessage.THUMB_LENGTH_LIMIT) {
                    val smallBitmap = ImageUtils.loadCenterCrop(context, imageFile, 100)
                    bytes = BitmapUtils.compressToBytes((smallBitmap
                            ?: return setDefaultThumb(msg)), true, Bitmap.CompressFormat.JPEG)
                }
                msg.thumbData = bytes
                return
            }
        }
        setDefaultThumb(msg)
    }

    /**
     * 设置默认图片
     * @param msg
     */
    private fun setDefaultThumb(msg: WXMediaMessage) {
        // If the drawable cannot be decoded, msg keeps whatever thumbnail it already had.
        val defaultAvatarBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.ib)
        if (defaultAvatarBitmap == null) {
            return
        } else {
            var defaultBytes = BitmapUtils.compressToBytes(defaultAvatarBitmap, false, Bitmap.CompressFormat.JPEG)
            // When the compressed bytes fit the limit, or compression returned null, the bitmap is
            // no longer needed and is recycled. Otherwise it is scaled to 100x100 and
            // recompressed. A null result leaves thumbData null.
            if (defaultBytes == null || defaultBytes.size <= WXMediaMessage.THUMB_LENGTH_LIMIT) {
                defaultAvatarBitmap.recycle()
            } else {
                val thumbBmp = Bitmap.createScaledBitmap(defaultAvatarBitmap, 100, 100, true)
                defaultBytes = BitmapUtils.compressToBytes(thumbBmp, true, Bitmap.CompressFormat.JPEG)
            }
            msg.thumbData = defaultBytes
        }
    }

    /**
     * Checks run in order: installed, then a nonzero supported API level, then a minimum level
     * that differs for timeline and for chat. Each failure logs, shows a toast and returns false.
     */
    private fun checkWeChatSupport(scene: Int): Boolean {
        if (!api.isWXAppInstalled) {
            LogUploader.logError("ShareDialog", "微信分享失败，对不起，您尚未安装微信客户端")
            TipsToast.getInstance().showTipsIfEnabled("对不起，您尚未安装微信客户端")
            return false
        }

        // A reported API level of 0 is treated as WeChat failing to start, not as an old version.
        if (api.getWXAppSupportAPI() == 0) {
            LogUploader.logError("ShareDialog", "微信分享失败，微信启动失败请检查您的微信权限或者手动启动微信以后再试")
            TipsToast.getInstance().showTipsIfEnabled("微信启动失败\n请检查您的微信权限或者手动启动微信以后再试")
            return false
        }

        if (SendMessageToWX.Req.WXSceneTimeline == scene) {
            if (api.getWXAppSupportAPI() < 0x21020001) {
                LogUploader.logError("ShareDialog", "微信分享失败，微信版本过低不支持分享到朋友圈")
                TipsToast.getInstance().showTipsIfEnabled("微信版本过低\n不支持分享到朋友圈")
                return false
            }
        } else {
            if (api.getWXAppSupportAPI() < 0x21010001) {
                LogUploader.logError("ShareDialog", "微信分享失败，微信版本过低不支持分享到微信好友")
                TipsToast.getInstance().showTipsIfEnabled("微信版本过低\n不支持分享到微信好友")
                return false
            }
        }
        return true
    }

    /**
     * Only starts compression; the actual send happens later through handler when compression
     * reports code 1.
     */
    fun sendLog() {
        compressLog()
    }

    /**
     * 微信分享日志
     */
    private fun sendLogFile() {
        val req = SendMessageToWX.Req()
        val fileObj = WXFileObject()

        // Sends the zip written by compressLog, so it must run after compressLog has finished.
        fileObj.setFilePath(FilePaths.compressedLogFile)

        val file = File(FilePaths.compressedLogFile)
        // 超过 10M 时放宽文件大小限制
        if (file.length() > 10485760) {
            fileObj.setContentLengthLimit(file.length().toInt() + 1000)
        }
        val sFormat = SimpleDateFormat("yyyy-MM-dd HH.mm.ss")
        val msg = WXMediaMessage(fileObj)

        msg.title = "DreamReader-" + sFormat.format(Date()) + ".zip"
        msg.description = "上传log.rar"

        req.transaction = buildTransaction("log")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        // This overwrites the timestamped transaction from buildTransaction, so the response for a
        // log share carries just "log".
        req.transaction = "log"
        api.sendReq(req)
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that first created the manager. Codes: 0 means compression failed, 1 means send the
     * zip, 2 means there were no files to zip.
     */
    val handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            msg?.apply {
                when (what) {
                    0 -> TipsToast.getInstance().showTipsCompat("log文件压缩失败")
                    1 -> sendLogFile()
                    2 -> TipsToast.getInstance().showTipsFallback("无日志可共享")
                }
            }
        }
    }

    private fun buildTransaction(type: String?): String {
        // Appends the current millisecond time to the type. For example, "detail" at 12345 ms
        // gives "detail12345"; a null type gives just the digits.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun compressLog() {
        TaskExecutor.execute(object : Job("WXEntryActivity#compressLog") {
            override fun run() {
                try {
                    val logPaths = LogUploader.getLogPaths()
                    val files: MutableList<File> = ArrayList()
                    for (i in logPaths.indices) {
                        val path = logPaths[i]
                        val tempFile = File(path)
                        // Keeps paths that exist on disk, plus any path containing "file:/asset/"
                        // even if File cannot see it.
                        if (tempFile.exists() || tempFile.path.contains("file:/asset/", false)) {
                            files.add(tempFile)
                        }
                    }

                    val tempDeviceInfoFile = getDeviceInfoFile()
                    if (tempDeviceInfoFile != null) {
                        files.add(tempDeviceInfoFile)
                    }

                    // The device info file counts too, so code 2 is posted only when no log exists
                    // and writing device info failed.
                    if (files.size > 0) {
                        val zipFile = FileUtils.zipFiles(files.toTypedArray(), File(FilePaths.compressedLogFile), false)
                        // An oversized zip (over 10 MiB) only shows its size in a toast; code 1 is
                        // still posted and sendLogFile raises the size limit.
                        if (zipFile.length() > 10485760) {
                            val fileSize: String? = Md5Utils.formatFileSize((zipFile.length() / 1024).toString())
                            TipsToast.getInstance().showTipsFallback("日志大小：" + fileSize + ", 日志大小超过10M")
                        }
                        handler.sendEmptyMessage(1)
                    } else {
                        handler.sendEmptyMessage(2)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    handler.sendEmptyMessage(0)
                } finally {
                    deleteDeviceInfoFile()
                }
            }
        })
    }


    private fun getDeviceInfoFile(): File? {
        // Writes a fresh device info text file under the root directory; returns null when the
        // write fails, so the zip just leaves it out.
        val deviceInfoPath: String = FilePaths.rootDir + "device_info.txt"
        return if (FileUtils.writeFile(deviceInfoPath, DeviceInfoUtils.getDeviceInfo(), false)) {
            File(deviceInfoPath)
        } else null
    }


    private fun deleteDeviceInfoFile() {
        val deviceInfoPath: String = FilePaths.rootDir + "device_info.txt"
        val deviceInfoFile = File(deviceInfoPath)
        if (deviceInfoFile.exists()) {
            FileUtils.deleteFile(deviceInfoFile, true)
        }
    }

    /**
     * After this, thumbnail loading and the default image get a null context until handleIntent
     * sets a new one.
     */
    fun clearContext() {
        context = null
    }

    private class WxApiEventHandler : IWXAPIEventHandler {
        override fun onReq(req: BaseReq?) {
            //do nothing
        }

        /**
         * Login responses go to WxLoginHelper. Share responses show a tip only for success or user
         * cancel, using the echoed transaction or "" when it is null; other error codes and
         * response types are ignored.
         */
        override fun onResp(resp: BaseResp?) {
            when {
                resp == null -> return
                resp is SendAuth.Resp -> {
                    WxLoginHelper
                            .getInstance()
                            .onResp(resp)

                }

                resp is SendMessageToWX.Resp -> {
                    var type = resp.transaction
                    type = type ?: ""
                    when {
                        resp.errCode == BaseResp.ErrCode.ERR_OK -> ShareTipHelper.instance.showTip(true, type)
                        resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL -> ShareTipHelper.instance.showTip(false, type)
                        else -> return
                    }
                }
            }
        }

    }
}
