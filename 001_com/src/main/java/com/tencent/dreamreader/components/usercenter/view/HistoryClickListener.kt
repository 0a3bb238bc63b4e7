/*
 * On every tap, opens HistoryActivity and then sends a dop_mypage_click report with actionType
 * history, with no login check.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.View
import com.tencent.dreamreader.components.History.HistoryActivity
import com.tencent.dreamreader.report.boss.BossReportBuilder

internal object HistoryClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        HistoryActivity.launch()
        BossReportBuilder("dop_mypage_click")
            .put2("actionType", "history")
            .send()
    }
}
