/*
 * Inflates a placeholder layout into this frame. A throttled click on the whole view opens the
 * follow collection screen and then sends a follow-action report event.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import android.view.View
import android.view.LayoutInflater
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.FollowCollect.FollowCollectionActivity
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.report.boss.BossReportBuilder

class FollowBarEmptyView @JvmOverloads constructor (
        context: android.content.Context,
        attrs: android.util.AttributeSet? = null,
        defStyleAttr: Int = 0) : android.widget.FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing true attaches the inflated layout to this frame as its child.
        LayoutInflater.from(context).inflate(R.layout.hi, this, true)
        setThrottledClickListener(View.OnClickListener {
            FollowCollectionActivity.start(context)
            // The report is tagged with the channel category page, the follow bar context and a
            // follow-button-click subtype.
            BossReportBuilder("dop_follow_action")
                    .withFromPage("channelCategoryPage")
                    .put2("contextType", "followBar")
                    .withSubType("followButtonClick")
                    .send()
        })
    }
}
