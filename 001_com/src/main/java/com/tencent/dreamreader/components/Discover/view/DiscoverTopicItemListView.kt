/*
 * One topic card in the Discover hot-topic row. setData loads the cover image, sets the title, and
 * shows the participant count shortened by Md5Utils.abbreviateCn followed by 参与. It also sets a
 * throttled click that opens TopicDetailActivity for the item.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.topic.TopicDetailActivity
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.utils.format.Md5Utils

/**
 * 发现页热门话题横向列表中的一张话题卡片，点击打开话题详情
 */
class DiscoverTopicItemListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    init {
        // Inflated straight into this layout, so setData finds the child views on itself.
        LayoutInflater.from(context).inflate(R.layout.id, this, true)
    }

    fun setData(item: Item?, position: Int) {
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.topicCoverImage).setUrl(item?.imageUrl, ImageType.LARGE_IMAGE, R.drawable.cc)
        findViewById<TextView>(ResourceIds.ViewIds.topicTitle).text = item?.title
        // A null item still gets the suffix, after whatever abbreviateCn returns for null.
        findViewById<TextView>(ResourceIds.ViewIds.chatNum).text = "${Md5Utils.abbreviateCn(item?.participant_number)}参与"
        // Each setData replaces the click listener; with a null item the click does nothing.
        setThrottledClickListener(View.OnClickListener {
            item?.let {
                TopicDetailActivity.LAUNCHER.start(getContext(), it)
            }
        })
    }
}
