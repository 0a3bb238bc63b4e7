/*
 * Reports successful follow and unfollow actions from a listen button, both tagged with the page
 * name "anchorFansPage". It ignores the anchor data it receives.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans.View

import com.tencent.dreamreader.common.View.listen.AbsListenBtn
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.report.boss.BossReporter

class ListenBtnListener: AbsListenBtn.ListenCallback{
    override fun onListenSuccess(data: AnchorInfoData) {
        BossReporter.reportFocusOn("anchorFansPage")
    }

    override fun onCancelSuccess(data: AnchorInfoData) {
        BossReporter.reportFocusCancel("anchorFansPage")
    }

}
