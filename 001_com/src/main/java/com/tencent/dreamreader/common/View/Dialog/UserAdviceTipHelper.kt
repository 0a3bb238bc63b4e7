/*
 * Decides whether to offer a feedback dialog that can send the user to the app market, and shows
 * it two minutes after scheduleTip is called. If the delayed run finds Application ready, or finds
 * a different activity on top, it only sets tipFired, and maybeShowTip can then post another
 * attempt. Whether the dialog appears depends on remote config and three shared preferences: an
 * opt-out flag, a stage of 0, 7 or 14 days, and the earliest time for the next tip. Once
 * preferences forbid the tip or the dialog is dismissed, tipEnabled stays false and scheduleTip
 * posts nothing more.
 */
package com.tencent.dreamreader.common.View.Dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.handler.MainHandler
import java.util.concurrent.TimeUnit

class UserAdviceTipHelper private constructor() {
    companion object {
        /**
         * The lazy delegate builds the single instance on first use, with the default synchronized
         * initialization.
         */
        private val instance: UserAdviceTipHelper by lazy { UserAdviceTipHelper() }

        fun get(): UserAdviceTipHelper = instance
    }

    /**
     * Set when a delayed attempt was skipped; it is never reset here.
     */
    private var tipFired = false
    private var tipEnabled = true
    /**
     * Stays true until a button is tapped, so onDismissed can treat a close without a button as a
     * blank-area dismissal.
     */
    private var dismissPending = true

    fun scheduleTip(context: Context?) {
        if (!tipEnabled) {
            return
        }

        // Each call posts a separate runnable, so repeated calls give repeated attempts.
        MainHandler.getInstance().postDelayed(DelayedTipShower(this, context), TimeUnit.MINUTES.toMillis(2))
    }

    fun maybeShowTip(context: Context) {
        if (tipEnabled && tipFired) {
            scheduleTip(context)
        }
    }

    private class DelayedTipShower(private val helper: UserAdviceTipHelper, private val context: Context?): Runnable {
        override fun run() {
            // Context is compared by identity with the current top activity, so a stale or null
            // context counts as "not on top".
            if (Application.getInstance().isReady || context != ActivityStack.getTopAppActivity()) {
                helper.tipFired = true
                return
            }

            // A null context reaches this point only when the top activity is also null, and then
            // nothing is shown and tipFired stays false.
            runOnWorker {
                if (context != null) {
                    helper.showAdviceDialog(context)
                }
            }
        }
    }

    private fun showAdviceDialog(context: Context) {
        // Only an explicit false hides the dialog; a missing config or field lets it through.
        val hideAdviceDialog = RemoteConfigHelper.getInstance().getConfig()?.enableShowAdviceDialog == false
        if (hideAdviceDialog) {
            return
        }

        val needTip = CommonPrefs.getBoolean("user_advice_need_tip", true)
        val now = System.currentTimeMillis()
        val nextTipDay = CommonPrefs.getInt("user_advice_next_tip_day", 0)
        val nextTipTime = CommonPrefs.getLong("user_advice_next_tip_time", 0)
        // With the default next time of 0, the first check passes; once a postponement has stored
        // now plus 7 days, every check before then disables the helper.
        if (!needTip || nextTipTime >= now) {
            tipEnabled = false
            return
        }

        // The exposure report is sent before any schedule change, so the first showing reports
        // count 1.
        reportAction("feedbackNotificationExposure")
        CommonCenterImgDialog.show(context, object : CommonCenterDialog.ButtonListener {
            override fun onLeftClick(dialog: CommonCenterDialog) {
                dismissPending = false
                // The captured nextTipDay and now are used, so the postponement counts from when
                // the dialog was prepared.
                updateNextTipSchedule(nextTipDay, now)
                dialog.dismiss()
                // This runs after the schedule update, so the first refusal already reports count
                // 2.
                reportAction("feedbackRefuseClick")
            }

            override fun onRightClick(dialog: CommonCenterDialog) {
                dismissPending = false
                // The opt-out is written before the market is opened, so the tip stays off even if
                // no market app can be launched.
                CommonPrefs.putBoolean("user_advice_need_tip", false)
                openMarket(context)
                dialog.dismiss()
                reportAction("feedbackChooseClick")
            }

            override fun onDismissed() {
                if (dismissPending) {
                    updateNextTipSchedule(nextTipDay, now)
                    reportAction("feedbackBlankClick")
                }
                tipEnabled = false
            }
        })
    }

    // Postpones the tip by 7 days, then by 14 days, then stops showing it.
    private fun updateNextTipSchedule(nextTipDay: Int, now: Long) {
        // Worked example: a stored stage of 0 becomes 7, with the next time now plus 7 days. A
        // stage of 7 becomes 14, with now plus 14 days. A stage of 14 or any other value only sets
        // the opt-out flag.
        when (nextTipDay) {
            0 -> {
                CommonPrefs.putInt("user_advice_next_tip_day", 7)
                CommonPrefs.putLong("user_advice_next_tip_time", now + TimeUnit.DAYS.toMillis(7))
            }
            7 -> {
                CommonPrefs.putInt("user_advice_next_tip_day", 14)
                CommonPrefs.putLong("user_advice_next_tip_time", now + TimeUnit.DAYS.toMillis(14))
            }
            else -> CommonPrefs.putBoolean("user_advice_need_tip", false)
        }
    }

    private fun reportAction(what: String) {
        BossReportBuilder("dop_interest_action")
                .put("count", getTipStage())
                .withSubType(what)
                .send()
    }

    private fun getTipStage(): Int {
        val nextTipDay = CommonPrefs.getInt("user_advice_next_tip_day", 0)
        // Maps the stored stage to the reported count: 0 gives 1, 7 gives 2, and anything else
        // gives 3.
        return when (nextTipDay) {
            0 -> 1
            7 -> 2
            else -> 3
        }
    }

    private fun openMarket(context: Context) {
        try {
            val apkUrl = "market://details?id=com.tencent.dreamreader"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
            // NEW_TASK lets startActivity work when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            TipsToast.getInstance().showTips("没有安装应用市场")
            LogUploader.logError("UserAdviceTipHelper", "没有安装应用市场", e)
        }
    }
}
