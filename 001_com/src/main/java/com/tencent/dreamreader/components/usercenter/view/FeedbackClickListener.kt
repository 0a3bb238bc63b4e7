/*
 * Click handler that opens SupportActivity and sends the feedback click report.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.View
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.usercenter.SupportActivity
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 *  我要反馈
 */
internal object FeedbackClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // Both steps sit inside runAfterLogin, so the report is sent only together with the
        // launch, not on every tap.
        runAfterLogin {
            SupportActivity.launch()
            BossReportBuilder(BossClickEvent.TypeEnum.MYPAGE_CLICK_FEEDBACK.value).send()
        }
    }
}
