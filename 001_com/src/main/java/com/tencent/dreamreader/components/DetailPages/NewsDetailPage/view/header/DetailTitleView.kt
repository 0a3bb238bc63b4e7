/*
 * Header above an article that shows its title, the author's avatar and name, the publish time and
 * a follow button. setData reads the item's first voice info, opens the author's home page when
 * the avatar is clicked and parses relation_status into an integer for the follow button. It also
 * attaches a RelationStatusListener for the item, so follow and unfollow results are written back
 * to the cached article detail.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.TouchDelegateUtils

class DetailTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.hb, this, true)
        // Grows the follow button's touch area by a dimension resource, converted to pixels.
        TouchDelegateUtils.expandTouchAreaLater(findViewById(R.id.anchorFollowBtn) as YellowAnchorFollowButton, DimenUtils.resToPixelSize(R.dimen.bk))
    }

    fun setData(item: Item) {
        (findViewById(R.id.articleTitle) as TextView).setText(item.title)
        val voiceInfo = item.getFirstVoiceInfo()
        // Without voice info only the title is set; the author views, follow button and time keep
        // their earlier contents.
        if (voiceInfo != null) {
            with(findViewById(R.id.topicThumb) as RoundedAsyncImageView) {
                setUrl(voiceInfo.user_icon, ImageType.LARGE_IMAGE, R.drawable.bm)
            }
            (findViewById(R.id.topicThumb) as RoundedAsyncImageView).setThrottledClickListener(View.OnClickListener {
                // A null user_id is sent as "" and a null relation_status as "0".
                CpHomePageActivity.open(this@DetailTitleView.context, voiceInfo.user_id ?: "", voiceInfo.user_name, voiceInfo.user_icon, voiceInfo.relation_status ?: "0")
            })
            (findViewById(R.id.userName) as TextView).setText(voiceInfo.user_name)
            val followButton = findViewById(R.id.anchorFollowBtn) as YellowAnchorFollowButton
            // Stays 0 if relation_status is null or fails toInt, for example "abc"; the exception
            // is printed and not rethrown.
            var relationStatus = 0
            val relationStatusText = voiceInfo.relation_status
            if (relationStatusText != null) {
                try {
                    relationStatus = relationStatusText.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A new RelationStatusListener for this item replaces the previous callback on each
            // call, so follow results update this item's cache.
            followButton.setData(voiceInfo.user_id ?: "", relationStatus)
            (findViewById(R.id.anchorFollowBtn) as YellowAnchorFollowButton).listenCallback = RelationStatusListener(item)
            (findViewById(R.id.publishTime) as TextView).setText(RelativeTimeFormatter.formatPublishTime(voiceInfo.publish_time))
        }
    }

}
