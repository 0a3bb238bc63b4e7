/*
 * Renders one followed anchor in the follow bar. setData binds the portrait, name and red dot, and
 * installs a throttled click handler. A click fades the dot, clears the model's flag, posts a read
 * notice and opens the anchor's home page. It then sends a click report. The two setters override
 * the portrait background or the name after binding.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.report.boss.BossReportBuilder

class FollowBarItemView @JvmOverloads constructor (
        context: android.content.Context,
        attrs: android.util.AttributeSet? = null,
        defStyleAttr: Int = 0) : android.widget.FrameLayout(context, attrs, defStyleAttr) {
    init {
        layoutParams = android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT)
        android.view.LayoutInflater.from(context).inflate(R.layout.hk, this, true)
    }

    fun setData(data: FollowBarItemModel?, index: Int) {
        tag = index
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.follow_bar_item_portrait).setUrl(data?.user_icon, ImageType.LIST_IMAGE, R.drawable.du)
        findViewById<TextView>(ResourceIds.ViewIds.follow_bar_item_name).text = data?.user_name
        findViewById<android.view.View>(ResourceIds.ViewIds.follow_bar_red_dot).visibility =
                if (data?.hasRedDot() == true)
                    android.view.View.VISIBLE
                else
                    android.view.View.GONE

        // The dot's alpha is reset to 1 because an earlier click's fade leaves it at 0 when this
        // view is bound again.
        findViewById<android.view.View>(ResourceIds.ViewIds.follow_bar_red_dot).alpha = 1f

        setThrottledClickListener(View.OnClickListener {
            // This runs before the user id check. A model with no user id still posts a read
            // notice with an empty anchor_id, but opens nothing.
            markNewestProductRead(data)

            CpHomePageActivity.open(
                    context,
                    data?.user_id ?: return@OnClickListener,
                    data?.user_name ?: "",
                    data?.user_icon,
                    data?.relation_status ?: 0.toString())
            BossReportBuilder("dop_anchor_click")
                    .withFromPage("channelCategoryPage")
                    .put2("contextType", "followBar")
                    .put2("usertype", data?.user_type)
                    .put2("userId", data?.user_id)
                    .send()
        })
    }

    // Fades out the red dot and tells the server this anchor's newest product was seen.
    private fun markNewestProductRead(model: FollowBarItemModel?) {
        findViewById<android.view.View>(ResourceIds.ViewIds.follow_bar_red_dot)
                .animate()
                .alpha(0f)
                .setDuration(200)
                .start()

        // Clearing the flag makes a later setData with this same model hide the dot.
        model?.resetRedDot()

        RequestFactory.post("v1/newest_product/read")
                .setJsonBody(mapOf(Pair("anchor_id", model?.user_id ?: "")))
                .execute()
    }

    /**
     * The value is used as a background resource id, not as a raw color value.
     */
    fun setPortraitBgColor(needHoldColor: Int) {
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.follow_bar_item_portrait).setBackgroundResource(needHoldColor)
    }

    /**
     * Only the name text changes; the portrait, the dot and the click handler keep what setData
     * set.
     */
    fun setName(name: String) {
        findViewById<TextView>(ResourceIds.ViewIds.follow_bar_item_name).text = name
    }
}
