/*
 * Click handler for the production entry. Opening ProductManageActivity and sending the production
 * click report both sit inside runAfterLogin, so neither runs unless that block runs.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.View
import com.tencent.dreamreader.components.usercenter.productmgr.ProductManageActivity
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * 我的创作
 */
internal object ProductClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        runAfterLogin {
            ProductManageActivity.open()
            BossReportBuilder("dop_mypage_click")
                .put2("actionType", "production")
                .send()
        }
    }
}
