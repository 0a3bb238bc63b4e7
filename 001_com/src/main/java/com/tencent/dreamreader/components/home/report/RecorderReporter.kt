/*
 * Singleton that sends recorder page click events through BossReporter. It also sends generic
 * action reports, keyed by event id and item, through BossReportBuilder.
 */
package com.tencent.dreamreader.components.home.report

import com.tencent.audio.EffectDefinition
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder

class RecorderReporter {
    companion object {
        fun getInstance() = RecorderReporterHolder.INSTANCE
    }

    /**
     * The holder object plus lazy create the one instance only when getInstance is first called.
     */
    private object RecorderReporterHolder {
        val INSTANCE by lazy { RecorderReporter() }
    }

    fun reportRecordingEffect(info: EffectDefinition?) {
        val event = BossClickEvent(PageEnum.PAGE_RECORDER,
                ModuleEnum.MODULE_PAGE_CONTENT, TargetEnum.TARGET_RECORDER_SPEED_OR_PITCH)
        info?.run {
            // Joins three fields with commas, for example "speed,male,indoor". With null info the
            // click is still reported, just without a label.
            event.label = "${operateName},${voiceKind},${environment}"
        }
        BossReporter.getInstance().reportClick(event)
    }

    fun reportReset(from: String) {
        val event = BossClickEvent(PageEnum.PAGE_RECORDER,
                ModuleEnum.MODULE_PAGE_CONTENT, TargetEnum.TARGET_RECORDER_RESET)
        // The caller's from string is used unchanged as the click label.
        event.label = from
        BossReporter.getInstance().reportClick(event)
    }

    /**
     * type may be null and is passed to put2 unchanged; type and fromPage default to empty strings.
     */
    fun reportAction(event_id: String, item: Item?, act_type: String, type:String? = "", fromPage: String = "") {
        // Builds a report for the given event id and item, adds act_type, type and fromPage under
        // fixed keys, and sends it once all three are added.
        BossReportBuilder(event_id, item)
                .put2("act_type", act_type)
                .put2("type", type)
                .put2("fromPage", fromPage)
                .send()
    }
}
