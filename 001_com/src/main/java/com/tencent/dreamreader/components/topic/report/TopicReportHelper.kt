/*
 * Sends click, play, record, paging, share and exposure events for topic screens through one
 * shared instance. Each method builds a BossReportBuilder with an event name, a source page, a
 * subtype or extra keys, then calls send with a readable label. Most methods share the event name
 * dop_topic_action and differ only in subtype and page. Exposure reports also pass through a list
 * held by the instance, so each item is reported once for as long as the singleton lives.
 */
package com.tencent.dreamreader.components.topic.report

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * 话题页bosss数据上报
 */
class TopicReportHelper {

    /**
     * The lazy delegate builds the single instance on the first getInstance call; default lazy is
     * synchronized, so concurrent first calls still get one object.
     */
    companion object {
        private val singleton: TopicReportHelper by lazy { TopicReportHelper() }

        @JvmStatic
        fun getInstance() = singleton
    }

    /**
     * 点击话题参与区域
     */
    fun reportUgcAudioClick(item: Item) {
        BossReportBuilder("dop_topic_action")
                .withReportData(item)
                .withFromPage("audioDetailPage")
                .withSubType("ugcAudioClick")
                .send("点击话题参与区域")
    }

    /**
     * 点击话题标题
     */
    fun reportTopicTitleClick(item: Item) {
        BossReportBuilder("dop_topic_action")
                .withReportData(item)
                .withFromPage("audioDetailPage")
                .withSubType("topicTitleClick")
                .send("点击话题标题")
    }

    /**
     * 点击主播头像
     */
    fun reportAnchorClick(userId: String) {
        BossReportBuilder("dop_anchor_click")
                .put2("userId", userId)
                .put2("fromPage", "topicDetailPage")
                .send("点击主播头像")
    }

    /**
     * 点击某条音频播放
     */
    fun reportVoicePlay(info: VoiceInfo?) {
        // The safe call means a null info still sends the event, with a null audioId handed to
        // put2.
        BossReportBuilder("dop_listen_action")
                .put2("audioId", info?.voice_id)
                .withFromPage("topicDetailPage")
                .send("点击某条音频播放")
    }

    /**
     * 录制话题音频
     */
    fun reportRecordAction(duration: Long, isStart: Boolean) {
        // isStart picks the start or end subtype. audioDuration is duration divided by 1000 with
        // integer division, then narrowed to Short, so 65500 becomes 65.
        BossReportBuilder("dop_record_action")
                .withFromPage("topicDetailPage")
                .withSubType(if (isStart) "start" else "end")
                .put2("audioDuration", (duration / 1000).toInt().toShort())
                .send("录制话题音频")
    }

    /**
     * 加载更多
     */
    fun reportPullMore() {
        BossReportBuilder("dop_topic_action")
                .withFromPage("topicDetailPage")
                .withSubType("pullMore")
                .send("加载查看更多音频")
    }

    /**
     * 广场页卡片模块话题模块曝光
     */
    fun reportTopicExposure(item: Item?) {

        // Null items and items already in exposurePool are skipped; contains compares with Item's
        // equals, so repeated calls with an equal item send one report.
        if (item != null && !exposurePool.contains(item)) {
            // The item is added before sending, and nothing in this class removes entries, so the
            // pool grows with every distinct item.
            exposurePool.add(item)

            BossReportBuilder("dop_topic_action")
                    .withReportData(item)
                    .withFromPage("activitiesPage")
                    .withSubType("topicHotExposure")
                    .send("广场页卡话题模块曝光")
        }
    }

    /**
     * 话题模块点击查看更多
     */
    fun reportTopicMoreClick() {
        BossReportBuilder("dop_topic_action")
                .withFromPage("activitiesPage")
                .withSubType("topicMoreClick")
                .send("话题模块点击查看更多")
    }

    /**
     * 话题模块横滑拉取更多
     */
    fun reportTopicMorePull() {
        BossReportBuilder("dop_topic_action")
                .withFromPage("activitiesPage")
                .withSubType("topicMorePull")
                .send("话题模块横滑拉取更多")
    }

    /**
     * 话题列表页点击某个话题
     */
    fun reportTopicListClick(item: Item?) {
        BossReportBuilder("dop_topic_action")
                .withFromPage("topicListPage")
                .withReportData(item)
                .withSubType("audioTopicClick")
                .send("话题列表页点击某个话题")
    }

    /**
     * 分享整个话题
     */
    fun reportTopicShare(item: Item?) {
        BossReportBuilder("dop_topic_action")
                .withReportData(item)
                .withSubType("allTopicShare")
                .send("分享整个话题")
    }

    /**
     * Exposure history read and written only by reportTopicExposure; it is initialized at
     * construction even though it is declared after the methods.
     */
    private val exposurePool = ArrayList<Item>()
}
