/*
 * Sends like requests to the server: a fire-and-forget anchor like, and a per-voice like or unlike
 * chosen by toggleLike. The voice requests add report data built from the item and channel,
 * require login, and parse the reply as LikeReturnData. An errno of 0 updates CpZanStore for the
 * voice. Any other errno, a missing reply or a request error runs the caller's failCallback.
 */
package com.tencent.dreamreader.components.thumb

import com.tencent.dreamreader.components.CpHomePage.CpZanStore
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.api_report.ReportDataHelper

object VoiceLikeHelper {

    @JvmStatic
    fun likeAnchor(anchorId: String?){
        // A null or empty anchor id sends nothing, and the request's result is never observed.
        anchorId ?: return
        if(anchorId == "") return
        val params = mapOf(
                "anchor_id" to anchorId,
                "like_num" to "1"
        )
        RequestFactory.post("v1/anchor/like")
                .params(params)
                .execute()
    }

    /**
     * A null voiceId is sent as an empty string rather than skipped, unlike likeAnchor.
     */
    private fun thumbUp(voiceId: String?, item: Item?, channelId: String?, failCallback: () -> Unit) {
        val params = mapOf(
                "voice_id" to (voiceId ?: ""),
                "like_num" to "1"
        )
        RequestFactory.post("v1/anchor/thumbup")
                .addParams(ReportDataHelper.buildReportData(item, channelId))
                .params(params)
                .responseType(LikeReturnData::class.java)
                .needLogin(true)
                .callback {
                    setOnSuccess {
                        // A null reply or null errno also fails this check, so a reply left at the
                        // default errno of -1 runs failCallback; data.res is never read.
                        if (it?.errno == 0) {
                            //点赞成功
                            CpZanStore.setZan("", voiceId)
                        } else {
                            //点赞失败
                            failCallback()
                        }
                    }
                    // The error code and message are ignored; the only effect is failCallback.
                    setOnError { code, msg ->
                        failCallback()
                    }
                }.execute()

    }

    /**
     * Works like thumbUp, but posts to a different path without like_num and calls clearZan
     * instead of setZan on success.
     */
    private fun cancelLike(voiceId: String?, item: Item?, channelId: String?, failCallback: () -> Unit) {
        val params = mapOf("voice_id" to (voiceId ?: ""))
        RequestFactory.post("v1/voice/like/cancel")
                .addParams(ReportDataHelper.buildReportData(item, channelId))
                .params(params)
                .responseType(LikeReturnData::class.java)
                .needLogin(true)
                .callback {
                    setOnSuccess {
                        if (it?.errno == 0) {
                            //取消点赞成功
                            CpZanStore.clearZan("", voiceId)
                        } else {
                            //取消点赞失败
                            failCallback()
                        }
                    }
                    setOnError { code, msg ->
                        //取消点赞失败
                        failCallback()
                    }
                }.execute()
    }

    /**
     * True likes the voice and false cancels the like; failCallback is passed unchanged to
     * whichever request runs.
     */
    fun toggleLike(voiceId: String?, item: Item?, channelId: String?, isLike: Boolean, failCallback: () -> Unit) {
        if (isLike) {
            thumbUp(voiceId, item, channelId, failCallback)
        } else {
            cancelLike(voiceId, item, channelId, failCallback)
        }
    }
}
