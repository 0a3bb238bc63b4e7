/*
 * Keeps the push on/off choice. setPushEnabled stores it in PushPrefs and then uploads it. The
 * upload posts the guid and the stored switch, as "1" or "0", with env=online to v1/push/switch. A
 * Gson parser turns the response JSON into PushSwitchRetModel.
 */
package com.tencent.dreamreader.push

import com.tencent.dreamreader.SharePreference.PushPrefs
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.push.bridge.stub.GuidProvider
import com.tencent.renews.network.base.command.ResponseParser

/**
 * 用户是否关闭通知的管理类
 */
object PushSwitchManager {
    fun setPushEnabled(enable: Boolean) {
        // Storing must come first because uploadPushSwitch reads the flag back from PushPrefs
        // rather than taking the argument.
        PushPrefs.setPushSwitch(enable)
        uploadPushSwitch()
    }

    @JvmStatic
    fun uploadPushSwitch() {
        val guid = GuidProvider.getGuid()
        val push = if (PushPrefs.isPushSwitchOn()) "1" else "0"
        RequestFactory.post("v1/push/switch")
                .addParams(mapOf(
                        Pair("guid", guid),
                        Pair("push", push)))
                .addParam("env", "online")
                .setResponseParser(SwitchResponseParser)
                .setCallback( {
                    setOnSuccess({ t ->
                        if (t != null && t.data != null && t.data.res) {

                        }
                    })

                    setOnError { errorNo, msg ->

                    }

                    setOnComplete {

                    }
                })
                .submit()
    }

    /**
     * 解析请求返回
     */
    private object SwitchResponseParser: ResponseParser<PushSwitchRetModel> {
        override fun parse(s: String?): PushSwitchRetModel {
            return GsonProvider.gson.fromJson(s, PushSwitchRetModel::class.java)
        }
    }
}
