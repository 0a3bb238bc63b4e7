/*
 * Shows a two-tab ranking screen, daily and overall, in which a tab bar and a ViewPager are kept
 * in step through currentIndex. onCreate reads the starting index from the intent, builds the
 * title bar, tabs and pager, selects the starting tab, sends one exposure report, and then wires
 * the listeners. A tab click moves the pager, onPageSelected records the new position, and when
 * scrolling settles the tab bar is re-synced to currentIndex. The share button starts hidden and
 * is shown once a sticky RankingShareEvent delivers a share URL; that event is consumed once and
 * the subscription is then dropped.
 */
package com.tencent.dreamreader.components.Ranking

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Ranking.data.RankingDataManager
import com.tencent.dreamreader.components.Ranking.data.RankingShareEvent
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBarWithoutVoiceBtn
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.platform.ScreenUtils
import com.trello.rxlifecycle.android.ActivityEvent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class RankingActivity: BaseActivity() {

    private lateinit var pageAdapter: RankingPagerAdapter

    /**
     * Holds the extras read in onCreate; currentIndex is taken from it once.
     */
    private val rankingArgs = IndexIntentPage()

    /**
     * Selected page: 0 for daily and 1 for overall. It is written by onPageSelected and read when
     * re-syncing the tab bar and when choosing page_type for the exposure report.
     */
    private var currentIndex = 0

    private var shareUrl = ""

    /**
     * Kept so the event callback can cancel its own subscription after the first event.
     */
    private var shareSubscription: Subscription? = null

    companion object {
        /**
         * The banner height is 65% of the screen width; for example, a 1080 px wide screen gives
         * 702 px.
         */
        private val topImageHeight = (ScreenUtils.getScreenWidth() * 0.65).toInt()

        /**
         * The bottom container starts 65% of the way down the banner, so 702 px gives (702 *
         * 0.65).toInt() = 456 px.
         */
        private val bottomMarginTop = (topImageHeight * 0.65).toInt()

        /**
         * Preloads the ranking data before launching. The index is sent as a string under "index"
         * and read back through rankingArgs in onCreate.
         */
        fun start(context: Context, index: Int) {
            RankingDataManager.instance.preloadDefaults()
            val intent = Intent().apply {
                setClass(context, RankingActivity::class.java)
                putExtra("index", index.toString())
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // currentIndex must be set before initViews, because restoreSelection selects it in both
        // the tab bar and the pager.
        rankingArgs.readFromIntent(intent)
        currentIndex = rankingArgs.getIndex()
        setContentView(R.layout.an)
        initViews()
        bindListeners()
    }

    private fun initViews() {
        // The tabs and the pager must exist before restoreSelection runs. restoreSelection also
        // reports exposure, so the report carries the starting tab.
        initTitleBar()
        initTabs()
        initViewPager()
        restoreSelection()
        applyLayoutSizes()
    }

    private fun initTitleBar() {
        val titleBar = findViewById<CommonTitleBarWithoutVoiceBtn>(ResourceIds.ViewIds.rankTitleBar)
        val rightBtn = titleBar.findViewById<ImageButton>(ResourceIds.ViewIds.rightBtn)
        // The share button stays hidden until updateShareButton receives a non-empty share URL.
        if (rightBtn.visibility != View.GONE) {
            rightBtn.visibility = View.GONE
        }
        titleBar.setBackgroundColor(Color.TRANSPARENT)
        titleBar.setLeftBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quitActivity()
            }
        })
        findViewById<AsyncImageView>(ResourceIds.ViewIds.rankTopImage).setUrl(
            "http://cdn.example/DreamReader/20190109/topbanner3x.png",
            ImageType.SMALL_IMAGE,
            R.drawable.ci
        )
    }

    private fun initTabs() {
        // The chid values "0" and "1" line up with pager positions 0 and 1, and with the "daily"
        // and "all" page types in reportExposure.
        val tabList = mutableListOf<ChannelItem>()
        tabList.add(ChannelItem().apply {
            chid = "0"
            name = "日榜"
        })
        tabList.add(ChannelItem().apply {
            chid = "1"
            name = "总榜"
        })
        val tabBar = findViewById<RankingTabBar>(ResourceIds.ViewIds.rankTabBar)
        tabBar.updateChannels(tabList)
    }

    private fun initViewPager() {
        pageAdapter = RankingPagerAdapter(getSupportFragmentManager())
        val viewPager = findViewById<ViewPagerEx>(ResourceIds.ViewIds.rankViewPager)
        viewPager.setAdapter(pageAdapter)
        // With only two pages, a limit of 2 keeps both fragments alive once they have been
        // created.
        findViewById<ViewPagerEx>(ResourceIds.ViewIds.rankViewPager).setOffscreenPageLimit(2)
    }

    private fun restoreSelection() {
        findViewById<RankingTabBar>(ResourceIds.ViewIds.rankTabBar).setActive(currentIndex)
        // Jumps straight to the starting page with no smooth-scroll animation.
        findViewById<ViewPagerEx>(ResourceIds.ViewIds.rankViewPager).setCurrentItem(currentIndex, false)
        reportExposure()
    }

    fun bindListeners() {
        findViewById<RankingTabBar>(ResourceIds.ViewIds.rankTabBar).setOnChannelBarClickListener(object :
            ChannelBarBase.TabClickListener {
            override fun onTabClick(tab: Int) {
                // Only a different tab moves the pager. The resulting onPageSelected call then
                // updates currentIndex.
                if (currentIndex != tab) {
                    findViewById<ViewPagerEx>(ResourceIds.ViewIds.rankViewPager).setCurrentItem(tab, false)
                }
            }
            override fun onTabReselect(tab: Int) {
            }
        })

        findViewById<ViewPagerEx>(ResourceIds.ViewIds.rankViewPager).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Once a swipe or jump settles, the tab bar is scrolled, marked and redrawn for
                // the page that onPageSelected last recorded.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    findViewById<RankingTabBar>(ResourceIds.ViewIds.rankTabBar).scrollToTab(currentIndex)
                    findViewById<RankingTabBar>(ResourceIds.ViewIds.rankTabBar).setSelectedState(currentIndex)
                    findViewById<RankingTabBar>(ResourceIds.ViewIds.rankTabBar).refreshSelection()
                }
            }

            override fun onPageScrolled(position: Int, fraction: Float, offsetPixels: Int) {
                // Forwards the scroll offset so the tab indicator follows the swipe while it is in
                // progress.
                findViewById<RankingTabBar>(ResourceIds.ViewIds.rankTabBar).onPageScrolled(position, fraction)
            }

            override fun onPageSelected(position: Int) {
                currentIndex = position
            }
        })

        // A sticky observable still delivers an event that was posted before this activity
        // subscribed. The chain is bound to DESTROY and observed on the main thread because the
        // callback touches views.
        shareSubscription = RxBus.getDefault().toStickyObservable(RankingShareEvent::class.java)
            .compose(bindUntilEvent<RankingShareEvent>(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<RankingShareEvent> {
                override fun call(event: RankingShareEvent) {
                    updateShareButton(event.shareUrl)
                    // Clears the sticky event and ends the subscription, so only the first share
                    // event reaches this screen and later ones are not received.
                    RxBus.getDefault().removeStickyEvent(RankingShareEvent::class.java)
                    shareSubscription?.unsubscribe()
                }
            })
    }

    private fun reportExposure() {
        // Sent only from restoreSelection during onCreate; switching pages later does not send
        // another report.
        BossReportBuilder("dop_rank_exposure")
            .put2("fromPage", "rankPage")
            .put2("page_type", if (currentIndex == 0) "daily" else "all")
            .send()
    }

    private fun applyLayoutSizes() {
        // Both size changes are posted to the views' message queues, so they run after the current
        // setup pass and not inside it.
        findViewById<AsyncImageView>(ResourceIds.ViewIds.rankTopImage).post(object : Runnable {
            override fun run() {
                findViewById<AsyncImageView>(ResourceIds.ViewIds.rankTopImage).layoutParams.height = topImageHeight
            }
        })
        findViewById<FrameLayout>(ResourceIds.ViewIds.rankBottomContainer).post(object : Runnable {
            override fun run() {
                (findViewById<FrameLayout>(ResourceIds.ViewIds.rankBottomContainer).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = bottomMarginTop
                }
            }
        })
    }

    private fun updateShareButton(url: String?) {
        // A null or empty URL leaves the button hidden and the screen unchanged.
        if (!url.isNullOrEmpty()) {
            shareUrl = url
            val rightBtn = findViewById<CommonTitleBarWithoutVoiceBtn>(ResourceIds.ViewIds.rankTitleBar)
                .findViewById<ImageButton>(ResourceIds.ViewIds.rightBtn)
            if (rightBtn.visibility != View.VISIBLE) {
                rightBtn.visibility = View.VISIBLE
            }
            findViewById<CommonTitleBarWithoutVoiceBtn>(ResourceIds.ViewIds.rankTitleBar)
                .setRightBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ShareBuilder.FACTORY.create(this@RankingActivity).run {
                            setShareData(ShareData().apply {
                                // Uses the logged-in user's nickname in the share title when one
                                // exists; otherwise a fixed title is used. The shared page is the
                                // URL from the event.
                                title = LoginManager.getUserInfo()?.nick?.let {
                                    "$it" + "荣登主播TOP榜啦！~"
                                } ?: "悦听TOP榜"
                                description = "用声音分享生活，悦听期待你的加入~"
                                imageUrl = "http://static.example/app/DreamReader/icon/ranking_share_icon.png"
                                pageUrl = url
                            }).setFromPage("rankPage").build().show()
                        }
                    }

                })
        }
    }
}
