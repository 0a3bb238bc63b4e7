/*
 * On every tap, starts SettingActivity and then sends a dop_mypage_click report with actionType
 * Setting, without any login check.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.View
import com.tencent.dreamreader.components.usercenter.SettingActivity
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * 设置
 */
internal object SettingClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        SettingActivity.start()
        BossReportBuilder("dop_mypage_click")
            .put2("actionType", "Setting")
            .send()
    }
}
