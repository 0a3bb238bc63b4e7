/*
 * Decides when to prompt the user to enable push notifications, and shows the prompt for one of
 * four trigger types: play, follow, comment or record. A process-wide lazy singleton reads the
 * remote switch and the persisted flags once, at construction. Play events feed onPlayTime and
 * resetPlayTrigger, which count qualifying plays and call showPushTip once three are reached.
 * showPushTip is public for the other types. Each type has a bit in a persisted mask that is
 * written when its dialog is requested, and a set bit stops that type. Every answer to the dialog
 * schedules the next allowed time, with a growing back-off.
 */
package com.tencent.dreamreader.common.View.Dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat

import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.SharePreference.PushPrefs
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.usercenter.SettingActivity
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application

import java.util.concurrent.TimeUnit

/**
 * 消息推送提示帮助类
 */
class PushDialogTipHelper private constructor() {

    //播放轻提示标记
    @Volatile
    private var playTriggered = false
    /**
     * Counts plays that pass the threshold, at most one per playback, because playTriggered blocks
     * further counts until it is reset.
     */
    @Volatile
    private var playCount = 0

    private val pushEnabled: Boolean //服务端配置开关

    //需要提示
    private var needShow: Boolean

    //已经提示过的标记
    private val shownFlags: Int

    //已提示次数
    private var showCount = 1

    //播放时长阈值
    private val delayMillis = TimeUnit.SECONDS.toMillis(20)

    /**
     * Cleared once the play prompt is requested, which makes both play-tracking methods return
     * early.
     */
    private var playTipAllowed = false

    companion object {
        /**
         * Lazy, so remote config and prefs are read on first access and never read again.
         */
        val instance: PushDialogTipHelper by lazy { PushDialogTipHelper() }
    }

    init {
        val remoteConfig = RemoteConfigHelper.getInstance().getConfig()
        pushEnabled = remoteConfig?.enableShowPushDialog == true

        needShow = CommonPrefs.getBoolean("push_tip_need_show", true)
        shownFlags = CommonPrefs.getInt("push_tip_has_show", 0)
        // Bit 1 of the mask marks play, and bits 2, 4 and 8 mark follow, comment and record. For
        // example, mask 5 means play and comment were shown, so play tracking starts disabled.
        playTipAllowed = (shownFlags and 1) == 0

    }

    /**
     * 播放事件会复位
     */
    fun resetPlayTrigger(playState: Int) {
        if (!canShowTip()){
            return
        }
        if (!playTipAllowed) {
            return
        }
        // State 2 re-arms the trigger so the next play over the threshold counts again. Other
        // states leave it as it is.
        if (playState == 2) {
            playTriggered = false
        }
    }

    /**
     * 播放时长超过阈值时计数
     */
    fun onPlayTime(time: Long) {
        if (!canShowTip()){
            return
        }
        if (!playTipAllowed) {
            return
        }
        if (playTriggered) {
            return
        }
        // Example: three separate plays of 25 s each, with state 2 between them, bring playCount
        // to 3 and request the play tip. A 15 s play never counts.
        if (time > delayMillis) {
            playTriggered = true
            playCount++

            // 播放 3 条后提示打开推送开关
            if (playCount >= 3 && !Application.getInstance().pushTipDisabled) {
                // playCount keeps rising past 3, so each later qualifying play asks again, and
                // showPushTip's own checks decide whether anything appears.
                showPushTip("play")
            }
        }
    }

    /**
     * Synchronized, so concurrent triggers run the checks and the prefs reads one at a time.
     */
    @Synchronized
    fun showPushTip(type: String) {
        if (!canShowTip()){
            return
        }
        //已开启通知时不再提示
        if (areNotificationsEnabled() && isBlockedByUser()) {
            return
        }

        // A visible app activity is needed to host the dialog. Without one the method returns
        // silently.
        var topActivity = ActivityStack.getTopAppActivity() ?: return
        // The count is re-read from prefs on each call, so scheduleNextShow works from the stored
        // value.
        showCount = CommonPrefs.getInt("push_tip_show_count", 1)
        val nextShowTime = CommonPrefs.getLong("push_tip_next_show_time", 0)

        // The default of 0 means nothing is scheduled yet, so the first request passes. A stored
        // time still in the future blocks the request and clears needShow for this process.
        if (nextShowTime < System.currentTimeMillis()) {
            when (type) {

                "play" -> {
                    //播放后提示打开推送开关
                    if ((shownFlags and 1) == 0) {
                        showDialog(topActivity, "http://cdn.example/app/icon/Dialog/push_tip_play_icon.png",
                                "- 开启通知 -","不再错过任何有趣内容", type)
                        CommonPrefs.putInt("push_tip_has_show", shownFlags or 1)
                        playTipAllowed = false
                    }
                }

                "follow" -> {
                    // 关注后提示打开推送开关
                    if ((shownFlags and 2) == 0) {
                        showDialog(topActivity, "http://cdn.example/app/icon/Dialog/push_tip_follow_icon.png",
                                "- Ta更新时通知你 -","第一时间接收Ta的内容更新", type)
                        CommonPrefs.putInt("push_tip_has_show", shownFlags or 2)
                    }
                }

                "comment" -> {
                    //评论成功后提示打开推送开关
                    if ((shownFlags and 4) == 0) {
                        showDialog(topActivity, "http://cdn.example/app/icon/Dialog/push_tip_comment_icon.png",
                                "- 回复通知 -","有新回复第一时间通知我", type)
                        CommonPrefs.putInt("push_tip_has_show", shownFlags or 4)
                    }
                }

                "record" -> {
                    //录音作品上线提示打开推送开关
                    if ((shownFlags and 8) == 0) {
                        showDialog(topActivity, "http://cdn.example/app/icon/Dialog/push_tip_record_icon.png",
                                "- 作品上线通知 -","第一时间知道作品通过审核", type)
                        CommonPrefs.putInt("push_tip_has_show", shownFlags or 8)
                    }
                }

            }

        }else{
            needShow = false
        }

    }

    private fun showDialog(context: Context, topImgUrl: String, title: String, subTitle: String, type: String) {
        runOnWorker {
            // The exposure report and the show call both run through runOnWorker. The callback
            // receives 0 for cancel, 1 for open, and any other value for closing without a button.
            reportAction("pushNotificationExposure", type)
            PushNotificationTipDialog.show(context, topImgUrl, title, subTitle) {
                when (it) {
                    0 -> {
                        // Every outcome clears needShow, so no further tip appears in this
                        // process, and advances the persisted schedule.
                        needShow = false
                        scheduleNextShow()
                        reportAction("pushCancelClick", type)

                    }
                    1 -> {
                        needShow = false
                        scheduleNextShow()
                        handleOpenClick()
                        reportAction("pushOpenClick", type)
                    }
                    else ->{ //无点击取消
                        needShow = false
                        scheduleNextShow()
                        reportAction("pushBlankClick", type)
                    }
                }
            }
        }
    }

    private fun handleOpenClick() {
        // If the app's notifications are off, open the system notification page. Otherwise open
        // the app's SettingActivity.
        if (!areNotificationsEnabled()) {
            openNotificationSettings()
        } else {
            SettingActivity.start()
        }
    }
    private fun openNotificationSettings() {
        val appInfo = Application.getInstance().applicationInfo
        val pkg = appInfo.packageName
        val uid = appInfo.uid

        // 方式1：打开APP通知管理界面
        // 方式2：跳转应用信息界面
        try {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // From Android O the standard extras carry the package. Older systems read app_package
            // and app_uid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid)
            } else {
                // 兼容8.0以前的版本
                intent.putExtra("app_package", pkg)
                intent.putExtra("app_uid", uid)
            }

            // NEW_TASK is needed because the start uses the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Application.getInstance().startActivity(intent)
        } catch (t: Throwable) {
            t.printStackTrace()
            // If the first intent fails to start, fall back to the app details screen. A failure
            // there is only printed.
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", pkg, null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                Application.getInstance().startActivity(intent)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun scheduleNextShow() {
        CommonPrefs.putInt("push_tip_show_count", showCount + 1)
        var currentTime = System.currentTimeMillis()
        // The count is stored as count plus one, and the delay is chosen from the count before
        // that increment. After the first answer the wait is 3 days, after the second 7, after the
        // third 15. The fourth turns prompts off permanently through push_tip_need_show, and
        // higher counts only keep incrementing.
        when (showCount) {
            1 -> {
                CommonPrefs.putLong("push_tip_next_show_time", currentTime + TimeUnit.DAYS.toMillis(3))
            }
            2 -> {
                CommonPrefs.putLong("push_tip_next_show_time", currentTime + TimeUnit.DAYS.toMillis(7))
            }
            3 -> {
                CommonPrefs.putLong("push_tip_next_show_time", currentTime + TimeUnit.DAYS.toMillis(15))
            }
            4->{
                CommonPrefs.putBoolean("push_tip_need_show", false)
            }
        }
    }

    private fun areNotificationsEnabled(): Boolean =
            try {
                // A null manager or any exception counts as enabled, so on failure the caller
                // takes the notifications-enabled path.
                NotificationManagerCompat.from(Application.getInstance())?.areNotificationsEnabled() ?: true
            }catch (e :Exception){
                e.printStackTrace()
                LogUploader.logError("PushDialogTipHelper", "获取通知开关异常", e)
                true
            }

    private fun isBlockedByUser(): Boolean =
             PushPrefs.isPushSwitchOn()

    private fun canShowTip():Boolean{
        // Both the remote switch and needShow must be true. Either one false makes every public
        // entry point return early.
        return needShow && pushEnabled
    }

    private fun reportAction(eventId: String, action: String) {
        // Sends one event with the event id as subtype and the trigger type as the action value.
        BossReportBuilder("dop_message_action")
                .withSubType(eventId)
                .put("action", action)
                .send()
    }

}
