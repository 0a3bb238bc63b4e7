/*
 * Shows the banners of a Discover page as a paged, optionally looping carousel and reports banner
 * exposures and clicks. Inflating the layout in init must come before the lazy bannerNormal
 * lookup, which finds the MZBannerView inside that layout. setData copies banners into dataList,
 * and the page listener, exposure report and click handler all read from that list by position.
 * Auto-play starts paused; callers switch it with startAutoPlay and stopAutoPlay, which pause or
 * start only when the state differs.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Discover.data.Banner
import com.tencent.dreamreader.components.Discover.data.Discover
import com.tencent.dreamreader.components.Discover.view.mzbanner.CustomViewPager
import com.tencent.dreamreader.components.Discover.view.mzbanner.MZBannerView
import com.tencent.dreamreader.components.Discover.view.mzbanner.holder.ViewHolder
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.lang.getSafely
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils

class DiscoverBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Refilled by setData and indexed by page position, so click and exposure reports always use
     * the latest banners.
     */
    var dataList: ArrayList<Banner> = ArrayList()

    /**
     * Updated by the page listener before each exposure report, so the report names the page just
     * selected.
     */
    private var currentPosition: Int = 0

    private val weekRankList: ArrayList<RankingItemInfo> = ArrayList()

    private val layoutInflaterHolder = lazy { LayoutInflater.from(context) }
    private val layoutInflater by layoutInflaterHolder

    private val bannerNormalHolder = lazy { findViewById<MZBannerView<Banner>>(R.id.ow) }
    private val bannerNormal by bannerNormalHolder

    companion object {
        /**
         * Height is 38% of screen width minus twice the ir margin, e.g. (1080 - 2 * 30) * 0.38 =
         * 387.6, which becomes 387 px after toInt.
         */
        private val bannerHeight = (ScreenUtils.getScreenWidth() - DimenUtils.resToPixelSize(R.dimen.ir) * 2) * 0.38
    }

    init {
        // Must run before bannerNormal is first read, because its lazy lookup searches this
        // inflated layout.
        layoutInflater.inflate(R.layout.cy, this, true)
        bannerNormal.setFocusableInTouchMode(false)
        bannerNormal.addPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                reportBannerExposure()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        adjustBannerHeight()
        // Only pauses if the banner is already playing, so the carousel starts still until
        // startAutoPlay is called.
        stopAutoPlay()
    }

    /**
     * Sends nothing when getSafely yields null for the current position. The bannerId is sent as
     * an MD5 hash, not as is.
     */
    fun reportBannerExposure() {
        dataList.getSafely(currentPosition)
                ?.let {
                    BossReportBuilder("dop_banner_exposure")
                            .put2("bannerId", Md5Utils.md5(it.bannerId))
                            .send()
                }
    }

    /**
     * A null or empty banner list hides the carousel but keeps the old dataList. The week rank
     * list is replaced only when present.
     */
    fun setData(data: Discover) {
        if (data.discovery?.banner != null && data.discovery.banner.size > 0) {
            bannerNormal.visibility = View.VISIBLE
            dataList.clear()
            dataList.addAll(data.discovery.banner)

            // The listener reads dataList when the click happens, so it follows later setData
            // calls.
            bannerNormal.setBannerPageClickListener { view, position ->
                JumpUtil.jumpByUrl(context, dataList[position].link)
                BossReportBuilder("dop_banner_click")
                        .put2("bannerId", Md5Utils.md5(dataList[position].bannerId))
                        .send()
            }

            // One banner gets no looping and no indicator. Two or more loop with the indicator
            // shown.
            if (data.discovery.banner.size == 1) {
                bannerNormal.setCanLoop(false)
                bannerNormal.setIndicatorVisible(false)
            } else {
                bannerNormal.setCanLoop(true)
                bannerNormal.setIndicatorVisible(true)
            }
            // The factory lambda builds a new BannerViewHolder each time the banner asks for one.
            bannerNormal.setPages(dataList, { BannerViewHolder() })
        } else {
            bannerNormal.visibility = View.GONE
        }

        if (data.rank?.week_rank != null) {
            weekRankList.clear()
            weekRankList.addAll(data.rank.week_rank)
        }
    }


    fun startAutoPlay() {
        if (bannerNormal.isPlaying())
            return
        bannerNormal.start()
    }

    fun stopAutoPlay() {
        if (!bannerNormal.isPlaying())
            return
        bannerNormal.pause()
    }

    private fun adjustBannerHeight() {
        val existingParams = bannerNormal.layoutParams
        // Reuses the existing params and sets only their height. Without params, it makes
        // full-width ones of the computed height.
        val params = existingParams?.apply { height = bannerHeight.toInt() } ?: FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight.toInt())
        bannerNormal.layoutParams = params
    }

    val viewPager: CustomViewPager get() = bannerNormal.viewPager

    class BannerViewHolder : ViewHolder<Banner> {
        private var icon: RoundedAsyncImageView? = null
        private var title: TextView? = null

        override fun createView(context: Context): View {
            // 返回页面布局
            val inflatedView = LayoutInflater.from(context).inflate(R.layout.cz, null)
            icon = inflatedView.findViewById(R.id.ox) as RoundedAsyncImageView?
            title = inflatedView.findViewById(R.id.oy) as TextView?
            return inflatedView
        }

        override fun bindView(context: Context, position: Int, banner: Banner?) {
            //绑定数据
            icon?.setScaleType(ImageView.ScaleType.CENTER_CROP)
            // A null banner passes a null URL, leaving R.drawable.ah as the placeholder.
            icon?.setUrl(banner?.let { it.icon_link_big }, ImageType.SMALL_IMAGE, R.drawable.ah)
            title?.text = banner?.title
        }

    }
}
