/*
 * Opens the anchor home page. It first reports a display event for the CP page, then stores the
 * anchor id, name, avatar URL and follow state as tags on an "anchor_page" ChannelInfo. It then
 * hands that ChannelInfo to FragmentWrapperActivity.
 */
package com.tencent.dreamreader.components.CpHomePage

import android.content.Context
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.DisplayEvent
import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import com.tencent.dreamreader.framework.fragment.FragmentWrapperActivity

class CpHomePageActivity {
    companion object {
        fun open(context: Context, anchorId: String, anchorName: String?, anchorHeadUrl: String?, followState: String) {
            val displayEvent = DisplayEvent(
                PageEnum.PAGE_CP,
                "",
                ModuleEnum.MODULE_PAGE_CONTENT,
                ""
            )
            BossReporter.getInstance().reportCommon(displayEvent)
            val channelInfo = ChannelInfo("anchor_page")
            // These tag keys must match the ones the page reads back. anchorName and anchorHeadUrl
            // may be null.
            channelInfo.setTag("key_user_id", anchorId)
            channelInfo.setTag("anchor_name", anchorName)
            channelInfo.setTag("anchor_head_url", anchorHeadUrl)
            channelInfo.setTag("key_follow_state", followState)
            FragmentWrapperActivity.start(context, channelInfo)
        }
    }
}
