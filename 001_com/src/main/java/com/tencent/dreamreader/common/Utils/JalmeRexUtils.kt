/*
 * A single shared instance keeps a cached isJalmeRex flag read from KcSdkManager's jalmeRexManager
 * result. init runs only when application.isMainPackage() is true; it sets up the SDK on the main
 * handler, reads the state once and registers this object as change listener, whose ʻ override
 * reads it again. isJalmeRexAvailable and recordJalmeRexTag combine that flag with a live
 * connectivity check.
 */
package com.tencent.dreamreader.common.Utils

import com.tencent.dreamreader.framework.toast.TipToast
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.system.Application
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.DebugUtils
import com.tencent.renews.network.util.NetworkUtils2
import pelmelix.common.KcSdkManager

/**
 * 王卡工具
 */
class JalmeRexUtils private constructor() : dualsim.common.d.a_2 {
    /**
     * Only checkJalmeRex writes this, setting it from each non-null result.
     */
    private var isJalmeRex = false
    /**
     * 插件是否正确初始化，保证KcSdkManager.getInstance()插件不会被调用
     */
    @Volatile
    private var initialized = false
    /**
     * Tags that have already shown the tip; entries are only added, so each tag shows it at most
     * once per process.
     */
    private val tags = mutableSetOf<String>()

    companion object {
        // The lazy delegate gives this private property a getter whose JVM name would clash with
        // getInstance(), so it is renamed.
        @get:JvmName("lazyInstance")
        private val instance: JalmeRexUtils by lazy { JalmeRexUtils() }

        @JvmStatic
        fun getInstance(): JalmeRexUtils {
            return instance
        }
    }

    public fun init(application: Application) {
        if (!application.isMainPackage()) return

        MainHandler.getInstance().post(object : Runnable {
            override fun run() {
                try {
                    KcSdkManager.getInstance().setPELMELIXLogEnable(DebugUtils.isDebug())
                    KcSdkManager.getInstance().setLogPrint(NoopLogPrint)
                    // On false, init logs and returns before checkJalmeRex and listener
                    // registration, so isJalmeRex stays false.
                    initialized = KcSdkManager.getInstance().initInBaseProcess(application, "YOUR_KC_CHANNEL_ID", "YOUR_KC_SECRET_KEY")
                    if (!initialized) {
                        LogUploader.logError("JalmeRexUtils", "JalmeRexUtils KcSdkManager init error,isSuccess:" + initialized)
                        return
                    }
                    // Reads the current state once, so the flag is set without waiting for a
                    // change callback.
                    checkJalmeRex()
                    KcSdkManager.getInstance().jalmeRexManager.registerOnChangeListener(this@JalmeRexUtils)
                } catch (e: Exception) {
                    LogUploader.logError("JalmeRexUtils", "tmsdual init Error:" + e.message)
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 联通免流量卡是否可用
     * @return 网络可用且为王卡时返回true
     */
    fun isJalmeRexAvailable(): Boolean {
        // Connectivity is tested on each call. isJalmeRex holds the last value checkJalmeRex set.
        return NetworkUtils2.isNetworkConnected() && isJalmeRex
    }

    fun checkJalmeRex() {
        if (!initialized) {
            LogUploader.logDebug("JalmeRexUtils", "王卡初始化失败")
            return
        }

        // When result is null, the previous isJalmeRex value is kept; for example, a true flag
        // stays true.
        val result = KcSdkManager.getInstance().jalmeRexManager.result
        if (result != null) {
            isJalmeRex = result.ʻ == 1
            if (isJalmeRex) {
                LogUploader.logInfo("JalmeRexUtils", "king card is true")
            }
        } else {
            LogUploader.logError("JalmeRexUtils", "State:result is null")
        }
    }

    /**
     * 适当的地方判断是否是联通免流量卡，如果是记录本地，并打印出来，方便调试看到
     *
     * @param tag 业务tag
     */
    fun recordJalmeRexTag(tag: String) {
        if (NetworkUtils2.isNetworkConnected() && isJalmeRex) {
            // The first call with tag "audio" while connected and flagged shows the tip and
            // records it; later "audio" calls do nothing. While offline nothing is recorded, so
            // the tip can still appear later.
            if (!tags.contains(tag)) {
                TipToast.getInstance().showTip("正在使用联通免流量模式")
                tags.add(tag)
                LogUploader.logInfo("JalmeRexUtils", "is king card , $tag")
            }
        }
    }

    /**
     * The passed result is only logged; checkJalmeRex rereads the state from the manager.
     */
    override fun ʻ(result: dualsim.common.i?) {
        LogUploader.logInfo("JalmeRexUtils", "大王卡回调状态 : " + result?.toString())
        checkJalmeRex()
    }

    private object NoopLogPrint : dualsim.common.LogPrint {
        override fun print(logEntry: String) {
            // 忽略SDK日志
        }
    }
}
