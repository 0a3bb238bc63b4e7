/*
 * Drives a home-screen audio widget: it draws the current voice item's title, cover, progress and
 * play state into RemoteViews and turns taps on the widget into playback commands on
 * GlobalPlayManager. Each button's PendingIntent broadcasts back to this provider with the
 * button's view id in its URI. onReceive parses that id to pick an action, and any other broadcast
 * refreshes the widget. When nothing is loaded, a tap first installs a channel data provider and
 * plays its first voice once the list arrives. The companion's enabled flag gates all of this and
 * is flipped by the enable and disable broadcasts.
 */
package com.tencent.dreamreader.components.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.LruCache
import android.widget.RemoteViews
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.Splash.MainActivity
import com.tencent.dreamreader.modules.job.JobPriority
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.facebook.imagepipeline.request.ImageRequest
import com.tencent.dreamreader.modules.image.ImageTaskController
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.modules.image.utils.ImageUtils
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.view.DimenUtils

class WidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Held in the companion, so it is shared by every provider instance in the process. It
         * starts true again whenever the process restarts.
         */
        private var enabled = true
        /**
         * Converted from 4 dp to pixels once, when the companion is first initialised.
         */
        private val cornerRadius = DimenUtils.dpToPixelSize(4)

        /**
         * The broadcast carries an action but no data URI, so when delivered here it takes the
         * path with no action id (-1) in onReceive and ends in a plain widget refresh. The
         * permission string limits delivery to receivers that hold it.
         */
        fun requestWidgetUpdate() {
            if (enabled) {
                Application.getInstance().sendBroadcast(Intent("com.tencent.dreamreader.widget.update"), "com.tencent.dreamreader.widget.permission")
            }
        }
    }

    /**
     * Counts entries, not bytes, since sizeOf is not overridden, so at most three bitmaps are
     * kept. Keys are MD5 hashes of image URLs. It lives on the instance, not in the companion, so
     * it lasts only as long as this provider object.
     */
    private val bitmapCache = LruCache<String, Bitmap>(3)

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        if (enabled) {
            updateWidget(context, appWidgetManager, GlobalPlayManager.getInstance().getCurrentVoiceInfo() as? Item)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            // Enable and disable are handled before the enabled check, so a disabled widget can
            // still be switched back on.
            when (intent.action) {
                "android.appwidget.action.APPWIDGET_ENABLED" -> onEnabled(context)
                "android.appwidget.action.APPWIDGET_DISABLED" -> onDisabled(context)
            }
            if (!enabled) {
                return
            }
            val data: Uri? = intent.data
            // Stays -1 when the intent has no data URI, which falls through to the refresh branch
            // below.
            var i = -1
            val schemeSpecificPart = data?.schemeSpecificPart
            if (schemeSpecificPart != null) {
                // An unparsable action id falls back to 0, which just refreshes the widget
                i = 0
                try {
                    // For a URI built by getActionPendingIntent, such as "actionId:123", the
                    // scheme-specific part is "123".
                    i = Integer.parseInt(schemeSpecificPart)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Tapping either of these two views opens the app instead of changing playback.
            if (i == R.id.f9 || i == R.id.a47) {
                startMainActivity(context)
            } else {
                when (i) {
                    R.id.a4a -> {
                        reportWidgetAction(if (GlobalPlayManager.isPlaying()) "pause" else "play")
                        // With nothing loaded there is nothing to toggle, so playback is started
                        // from the channel list instead.
                        if (GlobalPlayManager.getInstance().getCurrentVoiceInfo() == null) {
                            registerPlayCallback()
                            return
                        }
                        GlobalPlayManager.togglePlay()
                    }
                    R.id.a4b -> {
                        reportWidgetAction("pre")
                        if (GlobalPlayManager.getInstance().getCurrentVoiceInfo() == null) {
                            registerPlayCallback()
                            return
                        }
                        GlobalPlayManager.getInstance().tryPlayPre()
                    }
                    R.id.a4c -> {
                        reportWidgetAction("next")
                        if (GlobalPlayManager.getInstance().getCurrentVoiceInfo() == null) {
                            registerPlayCallback()
                            return
                        }
                        GlobalPlayManager.getInstance().tryToPlayNext()
                    }
                    else -> {
                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        updateWidget(context, appWidgetManager, GlobalPlayManager.getInstance().getCurrentVoiceInfo() as? Item)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the custom handling, so the base class still dispatches the standard widget
        // actions.
        super.onReceive(context, intent)
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        enabled = false
        reportWidgetAction("widgetCancel")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // Reports only a change from disabled to enabled. Because the flag starts true, the first
        // enable in a fresh process sends no report.
        if (!enabled) {
            reportWidgetAction("widgetSet")
        }
        enabled = true
    }

    /**
     * One-shot listener: it removes itself from the data provider after the first result, whether
     * that is an error or a finished load.
     */
    private class DataCallback : VoicePlaylist.VoiceListener {

        override fun onVoiceChanged(errorMsg: String) {
            TipsToast.getInstance().showTips("获取数据出错")
            GlobalPlayManager.getDataProvider()?.removeSwitchListener(this)
        }

        override fun onFinished() {
            var firstVoice: IVoiceInfo? = null
            val voices = GlobalPlayManager.getDataProvider()?.getVoices()
            // Plays the first voice in the loaded list. If the list is still null or empty, it
            // only unregisters.
            if (voices != null && !voices.isEmpty() && voices.size > 0) {
                firstVoice = voices[0]
            }
            if (firstVoice != null) {
                GlobalPlayManager.getInstance().playItem(firstVoice, GlobalPlayManager.getDataProvider()!!, null, null)
            }
            GlobalPlayManager.getDataProvider()?.removeSwitchListener(this)
        }
    }

    private fun registerPlayCallback() {
        // With no provider yet, a fresh channel module is installed, so the check below sees that
        // new provider.
        if (GlobalPlayManager.getDataProvider() == null) {
            loadChannelData()
        }
        // Wait for the playlist to load unless it is known to hold voices already
        if (GlobalPlayManager.getDataProvider()?.getVoices()?.isEmpty() != false) {
            GlobalPlayManager.getDataProvider()?.addListener(DataCallback())
        } else {
            // Reached only when the provider exists and its voice list is non-empty, so index 0
            // and the non-null assertions hold here.
            GlobalPlayManager.getInstance().playItem(GlobalPlayManager.getDataProvider()!!.getVoices()!![0], GlobalPlayManager.getDataProvider()!!, null, null)
        }
    }

    private fun loadChannelData() {
        GlobalPlayManager.getInstance().setDataProvider(ChannelDataModule.newInstance())
    }

    @Synchronized
    private fun updateWidget(context: Context?, widgetManager: AppWidgetManager?, voiceInfo: Item?) {
        if (context != null && widgetManager != null) {
            if (voiceInfo == null) {
                showDefaultWidget(context, widgetManager)
                return
            }
            var bitmap = getCachedBitmap(voiceInfo.imageUrl)
            if (bitmap == null && ImageUtils.isFileExists(voiceInfo.imageUrl)) {
                bitmap = ImageUtils.loadBitmapOrDefault(voiceInfo.imageUrl, R.drawable.fi)
            }
            applyWidgetViews(context, widgetManager, voiceInfo, bitmap)
            if (bitmap == null) {
                // Taken only when no bitmap was found, so a cached or local image never starts a
                // network fetch.
                val prefetchImage = ImageLoader2.getInstance().downloadToDiskChecked(voiceInfo.imageUrl, ImageRequest.CacheChoice.DEFAULT, null, object : ImageTaskController {
                    override fun onImageReady(imageResult: ImageLoader2.ImageResult) {
                        val loadedBitmap = imageResult.getBitmap()
                        if (loadedBitmap != null) {
                            putCachedBitmap(voiceInfo.imageUrl, loadedBitmap)
                            applyWidgetViews(context, widgetManager, voiceInfo, loadedBitmap)
                        }
                    }

                    override fun onImageProgress(imageResult: ImageLoader2.ImageResult, progress: Int, max: Int) {
                    }

                    override fun onImageError(imageResult: ImageLoader2.ImageResult) {
                    }
                }, false, null, true, JobPriority.NORMAL)
                if (prefetchImage != null) {
                    val loadedBitmap = prefetchImage.getBitmap()
                    if (loadedBitmap != null) {
                        putCachedBitmap(voiceInfo.imageUrl, loadedBitmap)
                        applyWidgetViews(context, widgetManager, voiceInfo, loadedBitmap)
                    }
                }
            }
        }
    }

    @Synchronized
    private fun applyWidgetViews(context: Context, widgetManager: AppWidgetManager, voiceInfo: Item, bitmap: Bitmap?) {
        // The rounded copy replaces the raw bitmap under the same cache key, so later lookups
        // return the already-rounded image.
        val roundCorners = ImageUtils.toRoundedCorners(bitmap, cornerRadius.toFloat())
        if (roundCorners != null) {
            putCachedBitmap(voiceInfo.imageUrl, roundCorners)
        }
        val remoteViews = RemoteViews(context.packageName, R.layout.il)
        remoteViews.setOnClickPendingIntent(R.id.a4b, getActionPendingIntent(context, R.id.a4b))
        remoteViews.setOnClickPendingIntent(R.id.a4a, getActionPendingIntent(context, R.id.a4a))
        remoteViews.setOnClickPendingIntent(R.id.a4c, getActionPendingIntent(context, R.id.a4c))
        remoteViews.setOnClickPendingIntent(R.id.a47, getActionPendingIntent(context, R.id.a47))
        // Duration is the bar's maximum and the current position is its progress, both truncated
        // to Int.
        remoteViews.setProgressBar(R.id.a4_, GlobalPlayManager.getInstance().getDuration().toInt(), GlobalPlayManager.getInstance().getCurrentPosition().toInt(), false)
        remoteViews.setTextViewText(R.id.a49, voiceInfo.title)
        // Shows the same icon while loading as while playing, so a tap during loading acts like
        // pause.
        remoteViews.setImageViewResource(R.id.a4a, if (GlobalPlayManager.isLoading() || GlobalPlayManager.isPlaying()) R.drawable.ob else R.drawable.oc)
        if (roundCorners != null) {
            remoteViews.setImageViewBitmap(R.id.a47, roundCorners)
        } else {
            remoteViews.setImageViewResource(R.id.a47, R.drawable.fi)
        }
        // Updates every instance of this widget at once, not particular appWidgetIds.
        widgetManager.updateAppWidget(ComponentName(context, WidgetProvider::class.java), remoteViews)
    }

    private fun getActionPendingIntent(context: Context, viewId: Int): PendingIntent {
        val intent = Intent(context, WidgetProvider::class.java)
        // Intents differing only in data are distinct PendingIntents, so all four buttons can
        // share request code 0 without overwriting each other.
        intent.data = Uri.parse("actionId:" + viewId)
        return PendingIntent.getBroadcast(context, 0, intent, 0)
    }

    @Synchronized
    private fun showDefaultWidget(context: Context, widgetManager: AppWidgetManager) {
        val remoteViews = RemoteViews(context.packageName, R.layout.il)
        remoteViews.setOnClickPendingIntent(R.id.a4b, getActionPendingIntent(context, R.id.a4b))
        remoteViews.setOnClickPendingIntent(R.id.a4a, getActionPendingIntent(context, R.id.a4a))
        remoteViews.setOnClickPendingIntent(R.id.a4c, getActionPendingIntent(context, R.id.a4c))
        remoteViews.setOnClickPendingIntent(R.id.a47, getActionPendingIntent(context, R.id.a47))
        // A fixed maximum of 10 and progress of 5 draws a half-filled bar when nothing is loaded.
        remoteViews.setProgressBar(R.id.a4_, 10, 5, false)
        remoteViews.setTextViewText(R.id.a49, "爱上听新闻")
        remoteViews.setImageViewResource(R.id.a47, R.drawable.o9)
        widgetManager.updateAppWidget(ComponentName(context, WidgetProvider::class.java), remoteViews)
    }

    private fun getCachedBitmap(url: String?): Bitmap? {
        // Null or empty URLs skip hashing and always miss.
        if (url == null || url.length == 0) {
            return null
        }
        return this.bitmapCache.get(Md5Utils.md5(url))
    }

    private fun putCachedBitmap(url: String?, bitmap: Bitmap): Bitmap? {
        return this.bitmapCache.put(Md5Utils.md5(url), bitmap)
    }

    private fun startMainActivity(context: Context?) {
        if (context != null) {
            try {
                val intent = Intent(context, MainActivity::class.java)
                // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
                // brings back an existing MainActivity instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Marks the launch as coming from the widget for whatever reads this extra on
                // startup.
                intent.putExtra("splash_jump_from", "widget")
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun reportWidgetAction(action: String, type: String) {
        BossReportBuilder("dop_widget_action").withSubType(action).put2("widgetType", type).send()
    }

    private fun reportWidgetAction(type: String) {
        // Sends an empty widgetType for the single-argument reports used in this class.
        reportWidgetAction(type, "")
    }
}
