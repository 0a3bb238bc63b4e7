/*
 * Sends voice-assistant behaviour reports: each method builds one BossReportBuilder under the
 * shared action name, sets a subtype, optionally adds text fields and sends it at once.
 */
package com.tencent.dreamreader.components.VoiceRecog

import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * 关于访问行为的上报
 */
class VoiceRecogReportHelper {
    companion object {
        /**
         * Lazily created singleton, also reachable from Java through the static getInstance().
         */
        val INSTANCE by lazy { VoiceRecogReportHelper() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }


    // 日志配置项
    private val reportAction:String = "dop_assistant_action"

    /**
     * 语音助手图标露出
     * 展露语音助手的按钮视觉
     */
    fun reportIconExposure() {
        BossReportBuilder(reportAction)
                .withSubType("assistantIconExposure")
                .send()
    }



    /**
     * 点击启动语音识别
     */
    fun reportIconOrWake(iconClick:Boolean) {
        // One method covers both ways of starting recognition; the flag picks which subtype is
        // reported.
        BossReportBuilder(reportAction)
                .withSubType(if (iconClick) "assistantIconClick" else "voiceWakeUp")
                .send()
    }

    /**
     * 识别出用户语音文本
     */
    fun reportVoiceInput(textContent:String) {
        BossReportBuilder(reportAction)
                .withSubType("voiceInput")
                .put2("textContent", textContent)
                .send()
    }

    /**
     * 解析到语音命令
     */
    fun reportVoiceOrder(cmdKey:String, textContent:String) {
        // orderType carries the parsed command key next to the raw recognised text.
        BossReportBuilder(reportAction)
                .withSubType("voiceOrderExecute")
                .put2("orderType", cmdKey)
                .put2("textContent", textContent)
                .send()
    }

    /**
     * 关闭或黑名单按钮点击
     */
    fun reportCloseOrBlack(close:Boolean) {
        // True reports the close button, false reports the blacklist button.
        BossReportBuilder(reportAction)
                .withSubType(if (close) "assistantCloseClick" else "assistantBlackClick")
                .send()
    }
}
