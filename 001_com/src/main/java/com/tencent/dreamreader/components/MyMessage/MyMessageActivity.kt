/*
 * Shows the message and notification pages in a ViewPager under a channel bar in the title bar.
 * launch starts the activity with the tab index as a string extra. onCreate reads that index
 * through MessageParams into currentIndex, builds the channels, attaches the adapter, selects the
 * starting tab and then wires the listeners. currentIndex is shared state: it is set from the
 * intent, updated when a page is selected, and read both by tab clicks and by the idle-scroll
 * handler that syncs the channel bar.
 */
package com.tencent.dreamreader.components.MyMessage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx
import com.tencent.dreamreader.components.view.titlebar.TabTitleBar.TabTitleBar
import com.tencent.dreamreader.components.view.titlebar.TabTitleBar.TabTitleChannelBar
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.report.boss.BossReportBuilder

/**
 * 我的消息页面
 */
class MyMessageActivity : BaseActivity() {

    private var currentIndex = 0
    private lateinit var mChannelAdapter: ChannelPagerAdapter
    /**
     * The field starts with tabIndex -1, but readFromIntent always overwrites it, falling back to
     * 0.
     */
    private val params: MessageParams = MessageParams()

    companion object Launcher {
        fun launch(context: Context, defaultIndex: Int = 0) {
            val intent = Intent()
            intent.setClass(context, MyMessageActivity::class.java)
            // MessageParams reads "index" as a string extra
            intent.putExtra("index", defaultIndex.toString())
            context.startActivity(intent)
            // A click report is sent on every launch call, after startActivity.
            BossReportBuilder("boss_me_my_message_click_event").send()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.`as`)
        
        params.readFromIntent(intent)
        // The index is not range-checked here. ViewPager.setCurrentItem clamps an out-of-range
        // position such as 5 to the last page, but the channel bar receives it unchanged.
        currentIndex = params.tabIndex
        
        initViews()
        bindListeners()
    }

    private fun initViews() {
        setupTitleBar()
        setupViewPager()
        // Selection is restored only after setupViewPager, because setCurrentItem needs the
        // adapter's pages in place.
        restoreSelection()
    }

    private fun setupTitleBar() {
        setupChannels()
        findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<ImageButton>(ViewIds.rightBtn).visibility = View.GONE
        findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<ImageButton>(ViewIds.leftBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quitActivity()
            }
        })
    }

    private fun setupChannels() {
        val channelList = ArrayList<ChannelItem>()
        
        val messageChannel = ChannelItem()
        // The channel ids and the list order match adapter positions 0 and 1, so a tab position
        // maps directly to a page.
        messageChannel.chid = "0"
        messageChannel.name = "消息"
        
        val notificationChannel = ChannelItem()
        notificationChannel.chid = "1"
        notificationChannel.name = "通知"
        
        channelList.add(messageChannel)
        channelList.add(notificationChannel)
        
        findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<TabTitleChannelBar>(ViewIds.channelBar).setChannelData(channelList)
    }

    private fun setupViewPager() {
        mChannelAdapter = ChannelPagerAdapter(supportFragmentManager)

        findViewById<ViewPagerEx>(ViewIds.viewPager).adapter = mChannelAdapter
        // A limit of 2 covers more than the other page, so both fragments stay alive while
        // switching.
        findViewById<ViewPagerEx>(ViewIds.viewPager).offscreenPageLimit = 2
    }

    private fun restoreSelection() {
        findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<TabTitleChannelBar>(ViewIds.channelBar).setActive(currentIndex)
        // Passing false jumps straight to the page without a scroll animation.
        findViewById<ViewPagerEx>(ViewIds.viewPager).setCurrentItem(currentIndex, false)
    }

    private fun bindListeners() {
        findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<TabTitleChannelBar>(ViewIds.channelBar).setOnChannelBarClickListener(object : ChannelBarBase.TabClickListener {
            override fun onTabClick(position: Int) {
                // A tap on the page already shown is ignored. currentIndex itself is updated later
                // through onPageSelected, not here.
                if (currentIndex != position) {
                    findViewById<ViewPagerEx>(ViewIds.viewPager).setCurrentItem(position, false)
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        findViewById<ViewPagerEx>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The drag offset is forwarded so the tab indicator follows the finger during a
                // swipe.
                findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<TabTitleChannelBar>(ViewIds.channelBar).onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                // Only the index is recorded here; updating the channel bar waits until scrolling
                // settles.
                currentIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Once the pager is idle, the tab strip scrolls to the current tab and marks it
                // selected, so the bar matches the page that was finally settled on.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<TabTitleChannelBar>(ViewIds.channelBar).scrollToTab(currentIndex)
                    findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<TabTitleChannelBar>(ViewIds.channelBar).setSelectedState(currentIndex)
                    findViewById<TabTitleBar>(ViewIds.titleBar).findViewById<TabTitleChannelBar>(ViewIds.channelBar).refreshSelection()
                }
            }
        })
    }
}
