/*
 * Renders one topic row in a list: the cover image, title, summary and an abbreviated participant
 * count. setData binds everything from an Item and installs a throttled click listener that
 * reports the click and opens TopicDetailActivity for that item.
 */
package com.tencent.dreamreader.components.topic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.topic.TopicDetailActivity
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.utils.format.Md5Utils

class TopicListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    init {
        LayoutInflater.from(context).inflate(R.layout.id, this, true)
    }

    /**
     * Tolerates a null item: texts and image URL become null, the count is hidden, and a click
     * only reports.
     */
    fun setData(item: Item?, position: Int) {
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.topicCoverImage).setUrl(item?.imageUrl, ImageType.LARGE_IMAGE, R.drawable.cc)
        findViewById<TextView>(ResourceIds.ViewIds.topicTitle).text = item?.title
        findViewById<TextView>(ResourceIds.ViewIds.topicDesp).text = item?.long_summary
        findViewById<TextView>(ResourceIds.ViewIds.chatNum).text = "${Md5Utils.abbreviateCn(item?.participant_number)}参与"
        val chatNumView = findViewById<TextView>(ResourceIds.ViewIds.chatNum)
        // An unparsable or missing count becomes 0, so the count view is set to GONE.
        val chatNum = item?.participant_number?.let {
            try {
                it.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        } ?: 0
        val chatNumVisibility = if (chatNum > 0F) View.VISIBLE else View.GONE
        if (chatNumView.visibility != chatNumVisibility) chatNumView.visibility = chatNumVisibility
        // The listener is replaced on every call, so a reused row always opens the item it was
        // last bound to.
        setThrottledClickListener(View.OnClickListener {
            TopicReportHelper.getInstance().reportTopicListClick(item)
            item?.let {
                TopicDetailActivity.LAUNCHER.start(getContext(), it)
            }
        })
    }

}
