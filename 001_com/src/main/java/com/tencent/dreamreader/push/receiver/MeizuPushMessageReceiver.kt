package com.tencent.dreamreader.push.receiver

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.tencent.dreamreader.components.NewsJump.NewsJumpActivity
import com.tencent.dreamreader.push.PushReporter
import com.tencent.news.push.bridge.stub.PushContextHolder
import com.tencent.news.push.log.PushLog
import com.tencent.news.push.mzpush.MzPushConfig
import com.tencent.news.push.mzpush.MzPushManager
import com.tencent.news.push.utils.PropertiesSafeWrapper

/**
 * 魅族推送的广播接收器
 */
class MeizuPushMessageReceiver : com.tencent.news.push.mzpush.MeizuPushMessageReceiver() {
    override fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?) {

        // A null message returns early, so there is no jump and no click report.
        if (mzPushMessage == null) {
            PushLog.e("MzPushMessageReceiver", "onNotificationClicked, mzPushMessage is NULL!")
            return
        }
        val title = mzPushMessage.title
        val content = mzPushMessage.content
        val selfDefineContentString = mzPushMessage.selfDefineContentString
        PushLog.i("MzPushMessageReceiver", "onNotificationClicked title:$title content:$content selfDefineContentString:$selfDefineContentString")

        // This check only unregisters; the rest of the click handling still runs after it.
        checkIsEnabled()

        try {
            PushLog.e("MeizuPushMessageReceiver", "onReceive Message content is $selfDefineContentString")

            if (selfDefineContentString != null && !selfDefineContentString.isEmpty()) {
                // 唤起主页面
                val application = PushContextHolder.getApplication()
                val intent = Intent(context, NewsJumpActivity::class.java)

                // NEW_TASK is needed because the activity is started from the application context
                // rather than an activity. CLEAR_TOP with SINGLE_TOP delivers the intent to an
                // existing NewsJumpActivity instead of creating another.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                // The content is URL-encoded into the params value, so an & or = inside it cannot
                // split the query.
                intent.data = Uri.parse("dreamreader://thirdpush?from=meizuPush&params=" + Uri.encode(selfDefineContentString))

                // Returning here also skips the click report at the end of the method.
                if (application == null) {
                    PushLog.e("MeizuPushMessageReceiver", "startPushNewsActivity, context is null.")
                    return
                }
                application.startActivity(intent)
            }

        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so the click report below still runs.
            PushLog.e("MzPushMessageReceiver", "Exception when receiving message:" + e.toString())
            e.printStackTrace()
        }

        bossMeizuEvent("boss_meizu_push_clicked")
    }

    /**
     * 做保护, 如果接收到推送, 但Disabled推送, 重新Disabled
     */
    private fun checkIsEnabled() {
        if (MzPushConfig.isEnabled()) return

        MzPushManager.unregister()
        PushLog.e("MzPushMessageReceiver", "Receive Message when MeizuPush is Disabled! Retry Unregister MeizuPush!")
    }

    private fun bossMeizuEvent(eventName: String) {
        // Catching Throwable keeps a reporting failure from breaking click handling.
        try {
            val proertiesSafeWrapper = PropertiesSafeWrapper()
            PushReporter.report(eventName, proertiesSafeWrapper)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
