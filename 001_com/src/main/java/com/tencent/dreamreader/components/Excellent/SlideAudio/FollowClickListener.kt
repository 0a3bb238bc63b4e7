/*
 * Handles a tap on the follow button of an AudioDetailDefaultFragment. After login, it asks
 * AnchorFollowHelper to follow the author identified by item.userId. A result with errno 0 is
 * broadcast as an AnchorFollowEvent. Any other result, including null, shows the follow button
 * again, shows a toast and logs the error. The follow-action report is sent on every tap, before
 * or without login, because it sits outside runAfterLogin.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.view.View
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowHelper
import com.tencent.dreamreader.common.View.listen.anchor.AnchorListenModel
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus

class FollowClickListener(private val fragment: AudioDetailDefaultFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        runAfterLogin {
            // The first argument is true, and the callback receives a null model when the request
            // gives no result.
            AnchorFollowHelper.requestListen(true, fragment.item.userId) { model: AnchorListenModel? ->
                if (model != null && model.errno == 0) {
                    // 关注成功后，主动发布关注事件
                    RxBus.getDefault().post(AnchorFollowEvent(fragment.item.userId, 1, true))
                } else {
                    // Shows the follow button again so the user can retry after the failed
                    // request.
                    fragment.showFollowBtn()
                    TipsToast.getInstance().showTipsIfEnabled("关注失败")
                    // When the model is null, a fixed message is logged instead of errmsg.
                    LogUploader.logError(fragment.logTag, model?.errmsg ?: "关注接口返回null")
                }
            }
        }

        // Runs right after runAfterLogin returns, so it does not depend on login or on the
        // request's result.
        BossReportBuilder("dop_follow_action")
                .withFromPage("channelPage")
                .withSubType("followIconClick")
                .send()
    }
}
