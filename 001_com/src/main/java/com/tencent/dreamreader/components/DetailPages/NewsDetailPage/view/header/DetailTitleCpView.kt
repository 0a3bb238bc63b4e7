/*
 * Shows an author's avatar, name and follow button as a strip that fades in and out in a title
 * bar. It implements (Float) -> Unit, so the view itself can be handed to code that reports an
 * alpha fraction. It starts hidden: a fraction of exactly zero sets GONE, any other value sets
 * VISIBLE, and alpha always follows the fraction. setData fills the views from the item's first
 * voice info, opens the author's home page when the avatar is clicked and passes a parsed relation
 * status to the follow button.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.TouchDelegateUtils
import com.tencent.dreamreader.extension.setThrottledClickListener
import android.view.View

class DetailTitleCpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), (Float) -> Unit {
    /**
     * Lets a caller pass this view wherever a Float callback is expected; each call forwards to
     * setAlphaFraction.
     */
    override fun invoke(alphaFraction: Float) {
        setAlphaFraction(alphaFraction)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.hc, this, true)
        orientation = LinearLayout.HORIZONTAL
        // Starts as GONE with alpha 0, so the strip takes no space until a non-zero fraction
        // arrives.
        setAlphaWithVisibility(0f)
        gravity = Gravity.CENTER_VERTICAL
        // Grows the follow button's touch area by a dimension resource, converted to pixels.
        TouchDelegateUtils.expandTouchAreaLater(findViewById(R.id.anchorFollowBtn) as DetailTitleFollowButton, DimenUtils.resToPixelSize(R.dimen.bk))
    }

    fun setData(item: Item) {
        val voiceInfo = item.getFirstVoiceInfo()
        // With no voice info, nothing is changed, so the views keep whatever they showed before.
        if (voiceInfo != null) {
            with(findViewById(R.id.topicThumb) as RoundedAsyncImageView) {
                setUrl(voiceInfo.user_icon, ImageType.LARGE_IMAGE, R.drawable.bm)
            }
            (findViewById(R.id.topicThumb) as RoundedAsyncImageView).setThrottledClickListener(View.OnClickListener {
                // A null user_id is sent as "" and a null relation_status as "0".
                CpHomePageActivity.open(this@DetailTitleCpView.context, voiceInfo.user_id ?: "", voiceInfo.user_name, voiceInfo.user_icon, voiceInfo.relation_status ?: "0")
            })
            (findViewById(R.id.userName) as TextView).setText(voiceInfo.user_name)
            val followButton = findViewById(R.id.anchorFollowBtn) as DetailTitleFollowButton
            // Stays 0 when relation_status is null or not an integer: "abc" prints a stack trace
            // and leaves 0, while "2" gives 2.
            var relationStatus = 0
            val relationStatusText = voiceInfo.relation_status
            if (relationStatusText != null) {
                try {
                    relationStatus = relationStatusText.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            followButton.setData(voiceInfo.user_id ?: "", relationStatus)
        }
    }


    fun setAlphaFraction(alphaFraction: Float) {
        setAlphaWithVisibility(alphaFraction)
    }

    private fun setAlphaWithVisibility(alphaFraction: Float) {
        // Only an exact 0f hides the view; 0.01f makes it VISIBLE and nearly transparent.
        // Visibility is written only when it actually changes.
        if (alphaFraction == 0f) {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        } else {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        alpha = alphaFraction
    }
}
