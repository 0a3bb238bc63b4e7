/*
 * Sends analytics events for the offline audio download feature and the actions on its list. Each
 * method builds one BossReportBuilder with an event name and a sub type or action field, adds any
 * extra fields, and calls send with a text label. Most methods use "dop_audiodownload_action". The
 * picture and title clicks use "dop_listen_action", and praise uses "dop_reoport_interest". No
 * state is kept between calls, and callers reach the shared instance through getInstance.
 */
package com.tencent.dreamreader.components.audiodownload

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder

class AudioDownloadReportHelper {

    fun reportDownloadButtonExposure() {
        BossReportBuilder("dop_audiodownload_action").withSubType("downloadButtonExposure").send("离线下载按钮曝光")
    }

    fun reportDownloadButtonClick() {
        BossReportBuilder("dop_audiodownload_action").withSubType("downloadButtonClick").send("离线下载按钮点击\t")
    }

    /**
     * articleIds goes out as one string. downloadType is "allpage" when allPage is true and
     * "multiple" otherwise.
     */
    fun reportAudioDownload(articleIds: String, allPage: Boolean) {
        BossReportBuilder("dop_audiodownload_action").put("articleId", articleIds).withSubType("audioDownload")
                .put("downloadType", if (allPage) "allpage" else "multiple").send("离线下载音频\t")
    }

    /**
     * backType is "downloaded" when downloaded is true, else "cancel".
     */
    fun reportAudioDownloadBack(downloaded: Boolean) {
        BossReportBuilder("dop_audiodownload_action").withSubType("audioDownloadBack").put("backType", if (downloaded) "downloaded" else "cancel")
                .send("返回上一级页面\t")
    }

    /**
     * The entrance events carry fromPage "myPage", while the edit, delete, click and praise events
     * carry "audioDownloadPage".
     */
    fun reportDownloadEntranceExposure() {
        BossReportBuilder("dop_audiodownload_action").withFromPage("myPage").withSubType("downloadEntranceExposure").send("我的页面下载入口曝光\t")
    }

    fun reportDownloadEntranceClick() {
        BossReportBuilder("dop_audiodownload_action").withFromPage("myPage").withSubType("downloadEntranceClick").send("我的页面下载入口点击\t")
    }

    fun reportAudioPicClick() {
        BossReportBuilder("dop_listen_action").withFromPage("audioDownloadPage").withSubType("audioPicClick").send("点击图片播放")
    }

    fun reportAudioTitleClick() {
        BossReportBuilder("dop_listen_action").withFromPage("audioDownloadPage").withSubType("audioTitleClick").send("点击标题\t")
    }

    /**
     * Praise has no sub type. It fills the report from the item through withReportData and sets
     * action_type to "praise".
     */
    fun reportPraise(item: Item) {
        BossReportBuilder("dop_reoport_interest").withReportData(item).withFromPage("audioDownloadPage").put("action_type", "praise").send("点赞")
    }

    fun reportAudioDownloadEdit() {
        BossReportBuilder("dop_audiodownload_action").withFromPage("audioDownloadPage").withSubType("audioDownloadEdit").send("编辑离线音频\t")
    }

    fun reportAudioDownloadDelete() {
        BossReportBuilder("dop_audiodownload_action").withFromPage("audioDownloadPage").withSubType("audioDownloadDelete").send("删除已下载音频\t")
    }

    /**
     * Shared instance, built on the first read of singleton. The default lazy mode is
     * synchronized, so all threads get the same one.
     */
    companion object {
        private val lazyInstance = lazy { AudioDownloadReportHelper() }
        private val singleton: AudioDownloadReportHelper by lazyInstance

        /**
         * Lets Java call AudioDownloadReportHelper.getInstance() as a static method.
         */
        @JvmStatic
        fun getInstance() = singleton
    }
}
