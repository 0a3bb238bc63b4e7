/*
 * Draws the header of a topic detail page: a blurred cover background, a rounded thumbnail, the
 * title, the participant count and a long summary. The constructor inflates the layout and pads
 * the content so it starts below the status bar plus a title area. bindItem fills the views from
 * an Item, and setContentAlpha fades the content as a scroll offset grows.
 */
package com.tencent.dreamreader.components.topic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.immersive.ImmersiveHelper
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.AsyncBlurView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.view.DimenUtils

class TopicHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val tag = "TopicHeadView"
    /**
     * Computed once at construction; it is both the top padding base and the value getTITLE_HEIGHT
     * returns.
     */
    private val TITLE_HEIGHT = ImmersiveHelper.statusBarHeight + DimenUtils.resToPixelSize(R.dimen.fx)
    init {
        LayoutInflater.from(context).inflate(R.layout.ic, this, true)
        findViewById<LinearLayout>(ResourceIds.ViewIds.contentContainer).setPadding(
                DimenUtils.resToPixelSize(R.dimen.`as`), TITLE_HEIGHT + DimenUtils.resToPixelSize(R.dimen.ay),
                DimenUtils.resToPixelSize(R.dimen.`as`), DimenUtils.resToPixelSize(R.dimen.ba))

    }

    fun setContentAlpha(offset: Int, range: Float) {
        // Fades linearly and is clamped at 0, e.g. offset 50 with range 200 gives 0.75, and any
        // offset of at least 200 gives 0.
        val contentAlpha = Math.max(0F, ((1 - offset / range)))
        findViewById<LinearLayout>(ResourceIds.ViewIds.contentContainer).alpha = contentAlpha
    }

    fun getTITLE_HEIGHT():Int = TITLE_HEIGHT

    fun bindItem(item: Item) {
        findViewById<AsyncBlurView>(ResourceIds.ViewIds.blurBackgroud).loadBlurredImage(item.imageUrl, 25, 2, 0.5F)
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.topicThumb).setUrl(item.imageUrl, ImageType.LARGE_IMAGE, com.tencent.dreamreader.R.drawable.ch)
        findViewById<TextView>(ResourceIds.ViewIds.topicDetailTitle).text = item.title
        // Abbreviates the count and swaps the resulting 万 for w before appending the label.
        findViewById<TextView>(ResourceIds.ViewIds.topicDetailPartiNum).text = "${Md5Utils.abbreviateCn(item.participant_number).replace("万", "w")}参与"
        val partiNumView = findViewById<TextView>(ResourceIds.ViewIds.topicDetailPartiNum)
        // A null or non-integer participant_number counts as 0, which hides the count view.
        val partiNum = item.participant_number?.let {
            try {
                it.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        } ?: 0
        val partiNumVisibility = if (partiNum > 0F) View.VISIBLE else View.GONE
        if (partiNumView.visibility != partiNumVisibility) partiNumView.visibility = partiNumVisibility
        findViewById<TextView>(ResourceIds.ViewIds.topicDetailText).text = item.long_summary
    }

}
