/*
 * Click handler for the message entry, reaching the user center layout through its provider.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.View
import com.tencent.dreamreader.components.MyMessage.MyMessageActivity
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * 消息中心
 */
internal class MessageClickListener(val provider: MessageClickProvider) : View.OnClickListener {
    override fun onClick(v: View?) {
        runAfterLogin {
            MyMessageActivity.Launcher.launch(provider.layout.mContext)
            provider.layout.updateUnreadDot("0")
        }
        // This report sits outside runAfterLogin, so it is sent on every tap. Opening
        // MyMessageActivity and clearing the unread dot by passing "0" happen only inside the
        // login block.
        BossReportBuilder("dop_mypage_click")
            .put2("actionType", "msg")
            .send()
    }
}
