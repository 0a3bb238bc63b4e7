package com.tencent.dreamreader.push.receiver

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.dreamreader.components.NewsJump.NewsJumpActivity
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.news.push.bridge.stub.PushContextHolder
import com.tencent.news.push.log.PushLog
import com.tencent.news.push.mipush.MiPushManager
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * 小米推送的接收器
 */
class MiPushMessageReceiver : com.tencent.news.push.mipush.MiPushMessageReceiver() {

    override fun onReceiveMessage(context: Context?, miPushMessage: MiPushMessage?) {
        if (miPushMessage == null) {
            PushLog.e("MiPushMessageReceiver", "onReceiveMessage is called, but message is null.")
            return
        }

        try {
            // In this case nothing is opened; unregister and disable run again each time a message
            // still arrives.
            if (!MiPushManager.isEnabled()) {
                MiPushClient.unregisterPush(context)
                MiPushClient.disablePush(context)
                PushLog.e("MiPushMessageReceiver", "onReceiveMessage when MiPush is Disabled! Retry Unregister MiPush!")
                return
            }

            val content = miPushMessage.getContent()
            PushLog.e("MiPushMessageReceiver", "onReceive Message content is $content")

            if (content != null && !content.isEmpty()) {
                // 唤起主页面
                val schemeContext = PushContextHolder.getApplication()
                val intent = Intent(context, NewsJumpActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.data = Uri.parse("dreamreader://thirdpush?from=miPush&params=" + Uri.encode(content))

                // key_is_clod_start is set to false only when ActivityStack counts at least one
                // activity; with none, the extra is left unset.
                if (ActivityStack.getActivityCount() != 0) {
                    intent.putExtra("key_is_clod_start", false)
                }

                // The intent is already built at this point; a missing application context logs
                // and drops the message.
                if (schemeContext == null) {
                    PushLog.e("MiPushMessageReceiver", "startPushNewsActivity, context is null.")
                    return
                }
                schemeContext.startActivity(intent)
            }

        } catch (e: Exception) {
            // Any exception, including one from the SDK unregister calls, is logged and swallowed.
            PushLog.e("MiPushMessageReceiver", "Exception when receiving message:" + e.toString())
            e.printStackTrace()
        }
    }
}
