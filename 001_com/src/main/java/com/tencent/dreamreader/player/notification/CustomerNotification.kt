/*
 * Supplies the player's media notification: it builds a RemoteViews layout from an IAudioInfo,
 * wires its buttons to broadcast PendingIntents, and handles those broadcasts by driving
 * GlobalPlayManager. Cover images come from a small LRU cache keyed by the MD5 of the image URL.
 * On a cache miss the view shows defaultBitmap while a local-file job or an ImageLoader2 request
 * fills the cache and then calls the saved NotificationCallback's onAudioPlay. setListener must
 * run first, because every callback goes through the nullable manager and is silently skipped
 * while it is null. One lazily created instance is shared through getInstance.
 */
package com.tencent.dreamreader.player.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.util.LruCache
import android.widget.RemoteViews

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Splash.MainActivity
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.modules.image.ImageTaskController
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.cache.BitmapLoader
import com.tencent.dreamreader.modules.image.utils.ImageUtils
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.TaskExecutor
import com.tencent.news.task.Job
import com.tencent.news.push.notify.NotificationIcon
import com.tencent.news.push.utils.Md5Util
import com.tencent.news.utils.view.DimenUtils
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.notifaction.NotificationCallback
import com.tencent.tnplayer.play.notifaction.NotificationProxy

class CustomerNotification private constructor() : NotificationProxy {

    /**
     * 自定义的Action
     */
    private val OPEN_APP_ACTION = "com.tencent.dreamreader.audio_open_app"
    /**
     * The same four action strings build the PendingIntents, fill getIntentFilter and are matched
     * in handleBroadcast, so a new button action must be added in all three places.
     */
    private val PLAY_PAUSE_ACTION = "com.tencent.dreamreader.audio_playpause"
    private val NEXT_ACTION = "com.tencent.dreamreader.audio_next"
    private val CLOSE_ACTION = "com.tencent.dreamreader.audio_close"

    /**
     * 图片的缓存容器
     */
    private val bitmapCache = LruCache<String, Bitmap>(3)
    /**
     * Set only through setListener. Image-load completions and the close button report through it,
     * and each call does nothing while it is null.
     */
    var manager: NotificationCallback? = null
        private set


    /**
     * Decoded on first use only, scaled to a 50dp square, and returned whenever no cached cover
     * exists yet.
     */
    private val defaultBitmap by lazy {
        BitmapLoader.getScaledBitmap(R.drawable.hj, DimenUtils.dpToPixelSize(50), DimenUtils.dpToPixelSize(50))
    }

    override fun getChannelName() = "示例电台"
    override fun getChannelDescription() = "示例电台"

    /**
     * 保存[NotificationCallback]对象
     */
    override fun setListener(mgr: NotificationCallback) {
        manager = mgr
    }

    /**
     * 创建[RemoteViews]对象
     */
    override fun createContentView(audioInfo: IAudioInfo): RemoteViews {

        val view = RemoteViews(Application.getInstance().packageName, R.layout.player_notification)

        // 新闻 图片,默认图片,失败后赋默认值
        val bitmap = loadBitmap(audioInfo)
        // loadBitmap returns Bitmap?, so a null result falls back to setting the hj resource on
        // the view directly.
        if (bitmap != null) {
            view.setImageViewBitmap(R.id.qp, bitmap)
        } else {
            view.setImageViewResource(R.id.qp, R.drawable.hj)
        }

        // 新闻 标题
        view.setTextViewText(R.id.am, resolveTitle(audioInfo))

        // 小按钮事件
        // 播放、下一首、关闭
        view.setImageViewResource(R.id.qr, getPlayPauseIcon())

        // Request code and flags are both 0, but each PendingIntent wraps an Intent with a
        // different action, so the three buttons keep separate PendingIntents.
        view.setOnClickPendingIntent(R.id.qr, createBroadcastIntent(PLAY_PAUSE_ACTION))
        view.setOnClickPendingIntent(R.id.qs, createBroadcastIntent(NEXT_ACTION))
        view.setOnClickPendingIntent(R.id.qt, createBroadcastIntent(CLOSE_ACTION))

        return view
    }

    /**
     * Returns immediately and never blocks on I/O. If the URL is empty or not yet cached, the
     * default is returned and a background load is started; a later createContentView for the same
     * URL then finds the bitmap in the cache.
     */
    private fun loadBitmap(info: IAudioInfo): Bitmap? {
        val  iconUrl = resolveIconUrl(info)

        if (iconUrl.isEmpty()) {
            return defaultBitmap
        }
        // A bitmap that is already cached is reused without starting another load.
        val cachedBitmap = getCachedBitmap(iconUrl)
        if (cachedBitmap != null) {
            return cachedBitmap
        }

        // 图片不存在
        if (ImageUtils.isFileExists(iconUrl)) {
            showWithLocalBitmap(info)
        } else {
            loadRemoteBitmap(info)
        }

        return defaultBitmap
    }

    /**
     * Example: an Item whose article_type is "3" and whose first voice info has a null user_icon
     * resolves to "", so loadBitmap returns the default without any load.
     */
    private fun resolveIconUrl(info: IAudioInfo): String {
        return when(info) {
            is VoiceInfo -> info.user_icon?:""
            is Item -> {
                when(info.article_type) {
                    "3" ->  info.getFirstVoiceInfo()?.user_icon ?: ""
                    else -> info.imageUrl
                }
            }
            else -> ""
        }
    }

    /**
     * VoiceInfo and Item fall back to the channel name when their field is null, but any other
     * IAudioInfo type yields an empty title.
     */
    private fun resolveTitle(info: IAudioInfo): String{
        return when(info) {
            is VoiceInfo -> info.user_name ?: "示例电台"
            is  Item -> {
                when(info.article_type) {
                    "3" -> info.getFirstVoiceInfo()?.user_name ?: "示例电台"
                    else -> info.title ?: "示例电台"
                }
            }
            else -> ""
        }
    }

    private fun showWithLocalBitmap(info: IAudioInfo) {
        // Runs off the calling thread; the cache write it makes is why every cache access is
        // synchronized.
        TaskExecutor.execute(object : Job("showNotificationWithLocalBitmap") {
            override fun run() {
                val image = ImageUtils.loadBitmapOrDefault(resolveIconUrl(info), R.drawable.hj)
                // Only a non-null image is cached and reported; otherwise the notification keeps
                // the default.
                if (image != null) {
                    cacheBitmap(resolveIconUrl(info), image)
                    manager?.onAudioPlay(info)
                }
            }
        })
    }

    private fun loadRemoteBitmap(info: IAudioInfo) {
        val imageUrl = resolveIconUrl(info)

        // load's return value is passed straight to onImageLoaded, so a result that is already
        // available is cached at once. Otherwise onImageReady delivers it later, and progress and
        // error callbacks are ignored.
        val onLoadListener = object : ImageTaskController {
            override fun onImageReady(container: ImageLoader2.ImageResult) {
                onImageLoaded(container, info)
            }

            override fun onImageProgress(container: ImageLoader2.ImageResult, width: Int, height: Int) {
            }

            override fun onImageError(container: ImageLoader2.ImageResult) {

            }
        }
        // 已有结果时直接使用
        onImageLoaded(ImageLoader2.getInstance().load(imageUrl, "", ImageType.LIST_IMAGE, onLoadListener, null), info)
    }

    private fun onImageLoaded(container: ImageLoader2.ImageResult?, info: IAudioInfo) {
        // A null, missing or recycled bitmap is dropped, so the cache never stores a recycled
        // bitmap and no callback fires for it.
        if (container != null && container.bitmap != null && !container.bitmap.isRecycled) {
            val key = resolveIconUrl(info)
            cacheBitmap(key, container.bitmap)
            manager?.onAudioPlay(info)
        }
    }

    /**
     * Playing shows mb. All other player states, paused included, show ma.
     */
    private fun getPlayPauseIcon() = if (TNPlayer.getInstance().isPlaying) {
        R.drawable.mb
    } else {
        R.drawable.ma
    }

    /**
     * Must list every action that handleBroadcast handles, or those clicks never reach it.
     */
    override fun getIntentFilter() = IntentFilter().apply {
        addAction(OPEN_APP_ACTION)
        addAction(PLAY_PAUSE_ACTION)
        addAction(NEXT_ACTION)
        addAction(CLOSE_ACTION)
    }

    override fun getContentIntent() = createBroadcastIntent(OPEN_APP_ACTION)

    override fun getSmallIconRes(): Int = NotificationIcon.getSmallIconRes()

    override fun handleBroadcast(context: Context, intent: Intent) {
        // A null action becomes "", and both it and OPEN_APP_ACTION fall through to launching
        // MainActivity.
        when (intent.action ?: "") {
            PLAY_PAUSE_ACTION -> {
                // 切换暂停或者播放
                GlobalPlayManager.togglePlay()
                BossReporter.report("sysBtnPause", "", "notification")
            }
            // With no next item, a tip is shown instead, but the report is sent either way.
            NEXT_ACTION -> {
                // 播放下一条
                if (!GlobalPlayManager.getInstance().hasNext()) {
                    TipsToast.getInstance().showTips("没有下一条")
                } else {
                    GlobalPlayManager.getInstance().tryToPlayNext()
                }
                BossReporter.report("sysBtnNext", "", "notification")
            }
            CLOSE_ACTION -> {
                // 关闭
                GlobalPlayManager.stop()
                // The callback is told after playback stops, if one is set.
                manager?.onPlayStopped()

                BossReporter.report("sysBtnClose", "", "notification")
            }
            else -> {
                launchMainActivity(context)
            }
        }
    }

    private fun launchMainActivity(context: Context) {
        // 启动主页
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(context, MainActivity::class.java)
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)

        BossReporter.report("sysBtnIn", "", "notification")
    }

    /**
     * Clears all cached covers under the same lock the loaders use.
     */
    override fun reset() {
        synchronized(bitmapCache) {
            bitmapCache.evictAll()
        }
    }

    /**
     * 生成一个广播Pending的Intent
     */
    private fun createBroadcastIntent(action: String) = PendingIntent.getBroadcast(
            Application.getInstance(), 0, Intent(action), 0)


    /**
     * Keys are MD5 hashes of the URL. LruCache's default size counts each entry as 1, so at most
     * three covers are kept and the least recently used is evicted.
     */
    private fun cacheBitmap(key: String, bitmap: Bitmap) {
        synchronized(bitmapCache) {
            bitmapCache.put(Md5Util.md5(key), bitmap)
        }
    }

    private fun getCachedBitmap(key: String) = synchronized(bitmapCache) {
        val keyTmp = Md5Util.md5(key)
        bitmapCache[keyTmp]
    }


    companion object {
        /**
         * Created on first getInstance call; the private constructor prevents other instances.
         */
        private val INSTANCE by lazy { CustomerNotification() }
        fun getInstance() = INSTANCE
    }

}
