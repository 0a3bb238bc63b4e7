/*
 * Shows a ranked user's portrait with a framed background, a bottom banner and text image, and a
 * rank icon, all inflated into this FrameLayout at construction. bind draws the background and
 * banner first, then loads the portrait and rank icon, installs the click callback, and finally
 * applies the style, which may hide parts. Two flags remember what a style has hidden, and
 * setupBackground rereads them so that later binds keep those parts hidden. Nothing here sets
 * either flag back to true.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.CpHomePage.RankIconBinder
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.news.utils.DebugUtils

class RankPortraitView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called with the bound item when the whole view is clicked; while it is null, clicks do
     * nothing.
     */
    var userIconClickListener: ((user: RankingItemInfo) -> Unit)? = null

    private val TAG = "RankPortraitView"
    /**
     * Cleared by hideBottomBanner; once it is false, setupBackground hides the banner and text on
     * every later bind.
     */
    private var bottomBannerEnabled = true
    private var userIconVisible = true

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.i0, this, true)
    }

    /**
     * Style 0 hides the rank icon and style 1 hides the banner and text; any other value throws
     * only in debug mode and is ignored otherwise.
     */
    private fun applyStyle(style: Int) {
        when (style) {
            0 -> hideUserIcon()
            1 -> hideBottomBanner()
            else -> {
                if (DebugUtils.isDebugMode()) {
                    throw IllegalStateException("错误的Style类型")
                }
            }
        }
    }

    /**
     * 隐藏底部的文字头像
     */
    private fun hideBottomBanner() {
        bottomBannerEnabled = false
        val bannerView = findViewById<ImageView>(ResourceIds.id.portraitBottomBanner)
        if (bannerView.visibility != View.GONE) bannerView.visibility = View.GONE
        val textView = findViewById<ImageView>(ResourceIds.id.portraitBottomText)
        if (textView.visibility != View.GONE) textView.visibility = View.GONE
    }

    /**
     * 隐藏用户头像
     */
    fun hideUserIcon() {
        // The flag is set before hiding so that a later setupBackground call also keeps the icon
        // hidden.
        userIconVisible = false
        val iconView = findViewById<ImageView>(ResourceIds.id.rankingUserImgIcon)
        if (iconView.visibility != View.GONE) iconView.visibility = View.GONE
    }


    fun bind(rank: RankingItemInfo, backgroundType: Int, styleType: Int) {
        setupBackground(backgroundType)
        findViewById<RoundedAsyncImageView>(ResourceIds.id.ivPortrait).setUrl(rank.user_icon, ImageType.SMALL_IMAGE, R.drawable.mg)
        RankIconBinder.bindRankIcon(findViewById<ImageView>(ResourceIds.id.rankingUserImgIcon), rank.user_like_num)
        // The listener is replaced on each bind and captures this rank, so a recycled view reports
        // its current item.
        setThrottledClickListener(View.OnClickListener { userIconClickListener?.invoke(rank) })

        // This runs after setupBackground, so with style 1 on a first bind the banner is first
        // made visible and then hidden here.
        applyStyle(styleType)
    }

    /**
     * 配置背景，backgroundType 为 0、1、2 时显示底部横幅和文字，其他值清除背景
     */
    private fun setupBackground(backgroundType: Int) {
        // The defaults serve type 0; types 1 and 2 swap in their own banner and text images.
        var bottomBanner = R.drawable.lj
        var bottomText = R.drawable.lk
        when (backgroundType) {
            0 -> {
                findViewById<RoundedAsyncImageView>(ResourceIds.id.ivPortrait).setBackgroundResource(R.drawable.iu)
            }
            1 -> {
                findViewById<RoundedAsyncImageView>(ResourceIds.id.ivPortrait).setBackgroundResource(R.drawable.iv)
                bottomBanner = R.drawable.ll
                bottomText = R.drawable.lm
            }
            2 -> {
                findViewById<RoundedAsyncImageView>(ResourceIds.id.ivPortrait).setBackgroundResource(R.drawable.iw)
                bottomBanner = R.drawable.ln
                bottomText = R.drawable.lo
            }
            else -> {
                findViewById<RoundedAsyncImageView>(ResourceIds.id.ivPortrait).setBackgroundResource(0)
            }
        }


        // For example, backgroundType 5 clears the portrait background and hides the banner and
        // text, while backgroundType 1 with the banner enabled shows both using the type 1 images.
        if (!bottomBannerEnabled || backgroundType !in 0..2) {
            val bannerView = findViewById<ImageView>(ResourceIds.id.portraitBottomBanner)
            if (bannerView.visibility != View.GONE) bannerView.visibility = View.GONE
            val textView = findViewById<ImageView>(ResourceIds.id.portraitBottomText)
            if (textView.visibility != View.GONE) textView.visibility = View.GONE
        } else {
            val bannerView = findViewById<ImageView>(ResourceIds.id.portraitBottomBanner)
            if (bannerView.visibility != View.VISIBLE) bannerView.visibility = View.VISIBLE
            val textView = findViewById<ImageView>(ResourceIds.id.portraitBottomText)
            if (textView.visibility != View.VISIBLE) textView.visibility = View.VISIBLE
            bannerView.setImageResource(bottomBanner)
            textView.setImageResource(bottomText)
        }

        if (!userIconVisible) {
            val iconView = findViewById<ImageView>(ResourceIds.id.rankingUserImgIcon)
            if (iconView.visibility != View.GONE) iconView.visibility = View.GONE
        }
    }


    companion object
}
