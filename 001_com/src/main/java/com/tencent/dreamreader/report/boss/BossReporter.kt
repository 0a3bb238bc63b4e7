/*
 * Sends analytics events, either through a chainable instance or through one-shot companion
 * helpers. An instance wraps a single BossReportBuilder: param, fromPage and action add fields and
 * return this, and only report sends, so the adders can be called in any order beforehand. Each
 * companion helper builds and sends one event at once, most through BossReportBuilder with a fixed
 * event id, the favor and setting clicks through the imported reporter's reportClick with page,
 * module and target enums. Channel events pass through a companion-level list of already seen ids
 * that nothing here clears.
 */
package com.tencent.dreamreader.report.boss

import com.tencent.dreamreader.components.BossReport.BossReporter as BossReportManager
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.push.utils.PropertiesSafeWrapper

/**
 * boss统计打点
 */
class BossReporter(eventId: String) {

    /**
     * One event built up through the chained calls below and sent by report().
     */
    private val builder = BossReportBuilder(eventId)

    /**
     * Returns this so calls chain; nothing leaves the device until report() calls send on the
     * builder.
     */
    fun param(key: String, value: Any?): BossReporter {
        builder.put(key, value)
        return this
    }

    fun fromPage(fromPage: String?): BossReporter {
        builder.withFromPage(fromPage)
        return this
    }

    fun action(action: String?): BossReporter {
        builder.withSubType(action)
        return this
    }

    fun report() {
        builder.send()
    }

    companion object {

        /**
         * 点击喜欢列表的编辑
         */
        fun reportFavorEdit(isEdit: Boolean) {
            // true reports entering edit mode and false reports leaving it, both as a click on the
            // edit button in the favor page's nav bar; only the type differs.
            val typeEnum = if (isEdit) BossClickEvent.TypeEnum.EDIT_FAV else BossClickEvent.TypeEnum.CANCEL_FAV_EDIT
            val event = BossClickEvent(PageEnum.PAGE_FAVOR, ModuleEnum.MODULE_NAV_BAR, TargetEnum.TARGET_EDIT_BTN)
            event.type = typeEnum
            BossReportManager.getInstance().reportClick(event)
        }

        /**
         * 点击删除
         */
        fun reportFavorDelete() {
            val reportEvent = BossClickEvent(PageEnum.PAGE_FAVOR, ModuleEnum.MODULE_TABLE_CONTENT, TargetEnum.TARGET_DELETE_BTN)
            BossReportManager.getInstance().reportClick(reportEvent)
        }

        /**
         * 点击设置项
         */
        fun reportSettingItem(type: BossClickEvent.TypeEnum) {
            // Every setting click shares the same page, module and target, so the type passed in
            // is the only thing that tells items apart.
            val reportEvent = BossClickEvent(PageEnum.PAGE_SETTING, ModuleEnum.MODULE_TABLE_CONTENT, TargetEnum.TARGET_TABLE_ITEM)
            reportEvent.type = type
            BossReportManager.getInstance().reportClick(reportEvent)
        }

        fun reportAudioDetailClick(item: Item?, channelId: String, fromPage: String) {
            BossReportBuilder("dop_audiodetail_click_story")
                    .withReportData(item)
                    .withChannelId(channelId)
                    .withFromPage(fromPage)
                    .send()
        }

        /**
         * The event id and item fields come from BossActionFactory.createAnchorClick rather than a
         * plain event id; the optional userId and contextType default to empty strings and go
         * through putIfNotEmpty like fromPage.
         */
        fun reportItemClick(item: Item?, channelId: String?, fromPage: String, contextType: String? = "", userId: String? = "") {
            BossActionFactory
                    .createAnchorClick(item)
                    .withChannelId(channelId)
                    .putIfNotEmpty("fromPage", fromPage)
                    .putIfNotEmpty("userId", userId)
                    .putIfNotEmpty("contextType", contextType)
                    .send()
        }

        fun reportShareClick(item: Item?, fromPage: String, channelId: String, aid: String, vid: String, contextType: String) {
            BossReportBuilder("dop_share_click")
                    .withReportData(item)
                    .withFromPage(fromPage)
                    .withChannelId(channelId)
                    .withArticleId(aid)
                    .withVoiceId(vid)
                    .put2("contextType", contextType)
                    .send()
        }


        fun reportShareTo(item: Item?, fromPage: String, shareTo: String, channelId: String,
                          aid: String, vid: String, contextType: String,
                          isMore: Boolean) {
            // isMore true sends shareType "more", otherwise an empty shareType; the chosen target
            // travels separately in shareto.
            BossReportBuilder("dop_share_to")
                    .withReportData(item)
                    .withChannelId(channelId)
                    .withFromPage(fromPage)
                    .withArticleId(aid)
                    .withVoiceId(vid)
                    .put2("contextType", contextType)
                    .put2("shareto", shareTo)
                    .put2("shareType", if (isMore) "more" else "")
                    .send()
        }


        fun reportAnchorClick(fromPage: String, clickArea: String) {
            BossReportBuilder("dop_anchordata_click")
                    .put2("fromPage", fromPage)
                    .put2("buttonType", clickArea)
                    .send()
        }


        /**
         * Both follow helpers funnel into onFollowEventReport and differ only in the type field:
         * "focuson" here, "cancel" in reportFocusCancel.
         */
        fun reportFocusOn(fromPage: String, subType: String = "", userId: String? = "") {
            onFollowEventReport(fromPage, "focuson", subType, userId)
        }


        fun reportFocusCancel(fromPage: String, subType: String = "", userId: String? = "") {
            onFollowEventReport(fromPage, "cancel", subType, userId)
        }

        /**
         * Builds one dop_follow_click event; subType and userId arrive as empty strings when the
         * public callers use their defaults.
         */
        private fun onFollowEventReport(fromPage: String, actionType: String, subType: String, userId: String?){
            BossReportBuilder("dop_follow_click")
                    .put2("fromPage", fromPage)
                    .put2("subType", subType)
                    .put2("userId", userId)
                    .put2("type", actionType)
                    .send()

        }

        /**
         * 操作播放
         */
        fun reportAudioPlay(action: String, channelId: String, fromPage: String) {
            // Besides the given action, channel and page, the event records the process state read
            // from Application.isReady at send time.
            BossReportBuilder("sop_audio_play_event")
                    .put2("playState", if (Application.getInstance().isReady) "bg" else "act")//(act, 进程活动状态 ;bg,进程后台状态)
                    .put2("subType", action)
                    .put2("fromPage", fromPage)
                    .put2("channelId", channelId)
                    .send()

        }

        fun reportCreation(fromPage: String, subType: String) {
            BossReportBuilder("dop_creation_event")
                    .put2("fromPage", fromPage)
                    .put2("subType", subType)
                    .send()
        }

        /**
         * App内错误上报
         */
        fun reportError(error_name: String, msg: String?) {
            BossReportBuilder("boss_error")
                    .put2("error_name", error_name)
                    .put2("msg", msg)
                    .send()

        }

        /**
         * Shared by every caller of the companion and only appended to, so once an id is recorded,
         * later exposure reports for it are skipped until the process ends.
         */
        private val sExposedIds = ArrayList<String>()

        /**
         * idName is used as the field key itself, so the key of the id field depends on the
         * caller; reportChannelEvent passes "channelId".
         */
        fun reportListenAction(fromPage: String, idName: String, value: String?, subType: String, type: String){
            BossReportBuilder("dop_listen_action")
                    .put2("fromPage", fromPage)
                    .put2(idName, value)
                    .put2("subType", subType)
                    .put2("type", type)
                    .send()

        }

        /**
         * 频道页上报
         */
        fun reportChannelEvent(fromPage: String, channelId: String?, subType: String, type: String){
            // Goes through the exposure filter, so a repeated exposure report for the same channel
            // id is dropped.
            reportExposureOnce(fromPage, "channelId", channelId, subType, type)
        }

        // 曝光类事件同一id只上报一次
        private fun reportExposureOnce(fromPage: String, idName: String, value: String?, subType: String, type: String){
            // Only subTypes containing "Exposure" (case-sensitive) are filtered; other events
            // always send but still record their id, so one of them suppresses that id's later
            // exposures. Example: subType "channelExposure" with channel "c1" sends once, and a
            // second identical call returns here.
            if (subType.contains("Exposure") && sExposedIds.contains(value)) {
                return
            }
            sExposedIds.add(value ?: "")
            reportListenAction(fromPage, idName, value, subType, type)

        }

        /**
         * query defaults to empty, so search events without a query still carry the field.
         */
        fun reportSearch(fromPage: String, subType: String, query: String = ""){
            BossReportBuilder("dop_search_event")
                    .put2("fromPage", fromPage)
                    .put2("subType", subType)
                    .put2("query", query)
                    .send()
        }



        /**
         * 录制、编码错误上报，同 reportRecordError
         */
        fun report(type: String) {
            // This overload and the one below are told apart only by argument count: one string
            // reaches reportRecordError, three reach reportAudioPlay.
            reportRecordError(type)
        }

        /**
         * 通知栏等处的播放操作上报，同 reportAudioPlay
         */
        fun report(action: String, channelId: String, fromPage: String) {
            reportAudioPlay(action, channelId, fromPage)
        }

        fun reportRecordError(type: String){
            BossReportBuilder("record_error")
                    .put2("type", type)
                    .send()
        }

        fun reportEvent(eventId: String, channelId: String, articleId: String = ""){
            val props = PropertiesSafeWrapper()
            // Each id is added only when non-empty, so reportEvent("x", "") sends event x with
            // neither a channelId nor an articleId property.
            if(channelId.isNotEmpty()) {
                props.put("channelId", channelId)
            }

            if (articleId.isNotEmpty()) {
                props.put("articleId", articleId)
            }

            // Unlike the other helpers, the fields arrive as a PropertiesSafeWrapper handed over
            // whole through withProperties.
            BossReportBuilder(eventId).withProperties(props).send()
        }


    }


}
