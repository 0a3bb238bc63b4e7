/*
 * Reports a follow or an unfollow from the anchor page once the listen button's action succeeds.
 * The anchor data passed in is ignored.
 */
package com.tencent.dreamreader.components.CpHomePage

import com.tencent.dreamreader.common.View.listen.AbsListenBtn
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.report.boss.BossReporter

class ListenButtonListener: AbsListenBtn.ListenCallback{
    override fun onListenSuccess(data: AnchorInfoData) {
        BossReporter.reportFocusOn("anchorPage")
    }

    override fun onCancelSuccess(data: AnchorInfoData) {
        BossReporter.reportFocusCancel("anchorPage")
    }
}
