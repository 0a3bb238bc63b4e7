/*
 * Shows an anchor's follow list and fans list as two tabs over a pager. start packs the anchor id,
 * head URL, starting tab and source into the intent. onCreate reads them, builds the tab bar and
 * pager, and keeps the two in step through currentIndex, which only page selection writes. It also
 * listens on RxBus for PageIndex events carrying this activity's hashCode. When one arrives and no
 * user is logged in, it launches login and, once that succeeds, reloads both lists.
 */
package com.tencent.dreamreader.components.MyFollowFans

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.MyFollowFans.model.PageIndex
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.components.login.boss.LoginBossUtils
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx
import com.tencent.dreamreader.components.view.titlebar.TabTitleBar.TabTitleBar
import com.tencent.dreamreader.components.view.titlebar.TabTitleBar.TabTitleChannelBar
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.report.boss.Boss
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class MyFollowFansActivity : BaseActivity() {

    private var anchorId = ""
    private var headUrl = ""
    private var from = ""
    private var currentIndex = 0
    private var loginIndex: Int = LoginConstants.resultNone//判断是否是在登录的情况下进来本页面的

    /**
     * Assigned in setupViewPager during onCreate, before the event subscription that can lead to
     * refreshAll.
     */
    private lateinit var channelAdapter: FollowFansPagerAdapter

    /**
     * Each of these getters runs findViewById on every access; nothing is cached.
     */
    private val titleBar: TabTitleBar
        get() = findViewById<TabTitleBar>(R.id.titleBar)

    private val channelBar: TabTitleChannelBar
        get() = findViewById<TabTitleChannelBar>(R.id.channelBar)

    private val viewPager: ViewPagerEx
        get() = findViewById<ViewPagerEx>(R.id.viewPager)

    companion object {
        private const val TAG = "MyFollowFansActivity"
        private val KEY_ANCHOR_ID = "key_anchor_id"
        private val KEY_HEAD_URL = "key_head_url"
        private val KEY_INDEX = "key_index"
        private val KEY_FROM = "key_from"

        // index picks the starting tab: 0 for follow, 1 for fans. The exposure event is tracked
        // right after the launch request.
        fun start(context: Context, anchorId: String, headUrl: String?, index: Int, from: String) {
            val intent = Intent()
            intent.putExtra(KEY_ANCHOR_ID, anchorId)
            intent.putExtra(KEY_HEAD_URL, headUrl)
            intent.putExtra(KEY_INDEX, index)
            intent.putExtra(KEY_FROM, from)
            intent.setClass(context, MyFollowFansActivity::class.java)
            context.startActivity(intent)
            Boss.trackEndKVEvent(context, "boss_my_fans_listen_page_exposure_event")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ar)
        // Extras must be read first, because the tab labels use anchorId and the adapter is built
        // from anchorId and from.
        readIntentExtras(intent)
        setupViews()
        bindListeners()
        subscribeFollowEvents()
    }

    private fun readIntentExtras(intent: Intent) {
        // A missing index falls back to 0, the follow tab.
        currentIndex = intent.getIntExtra(KEY_INDEX, 0)
        anchorId = intent.getStringExtra(KEY_ANCHOR_ID)
        // start accepts a null head URL, so an empty string stands in.
        headUrl = intent.getStringExtra(KEY_HEAD_URL) ?: ""
        from = intent.getStringExtra(KEY_FROM)
    }

    private fun setupViews() {
        setupTitleBar()
        setupViewPager()
        restoreSelection()
    }

    private fun setupTitleBar() {
        populateChannelBar()
        titleBar.findViewById<ImageButton>(R.id.rightBtn).visibility = View.GONE
        titleBar.findViewById<ImageButton>(R.id.leftBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                quitActivity()
            }
        })
    }

    /**
     * The chid values "0" and "1" line up with the adapter's follow and fans positions.
     */
    private fun populateChannelBar() {
        val list: MutableList<ChannelItem> = arrayListOf()
        val followItem: ChannelItem = ChannelItem()
        followItem.chid = "0"
        followItem.name = "${getOwnerLabel()}的关注"
        val fansItem: ChannelItem = ChannelItem()
        fansItem.chid = "1"
        fansItem.name = "${getOwnerLabel()}的粉丝"
        list.add(followItem)
        list.add(fansItem)
        channelBar.setChannelData(list)
    }

    /**
     * For example, a logged-in user opening their own page sees "我的关注"; any other anchor gets
     * "TA的关注".
     */
    private fun getOwnerLabel(): String = if (LoginManager.isLogin() && anchorId == LoginManager.getUserId()) "我" else "TA"

    fun setupViewPager() {
        channelAdapter = FollowFansPagerAdapter(this.supportFragmentManager, anchorId, from)
        viewPager.setAdapter(channelAdapter)
        // With only two pages, this keeps both fragments loaded while switching tabs.
        viewPager.setOffscreenPageLimit(2)
    }

    fun restoreSelection() {
        channelBar.setActive(currentIndex)
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false)
    }

    fun bindListeners() {
        channelBar.setOnChannelBarClickListener(object : ChannelBarBase.TabClickListener {
            override fun onTabClick(position: Int) {
                // currentIndex is not written here; the pager's onPageSelected updates it after
                // the switch.
                if (currentIndex != position) {
                    viewPager.setCurrentItem(position, false)
                }
            }

            override fun onTabReselect(position: Int) {}
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // The tab bar re-syncs to currentIndex only once scrolling settles, not on every
                // frame.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    channelBar.scrollToTab(currentIndex)
                    channelBar.setSelectedState(currentIndex)
                    channelBar.refreshSelection()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
                // Forwarding the raw offset lets the tab indicator track a drag in progress.
                channelBar.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                currentIndex = position
            }
        })
    }

    /**
     * Delivery moves to the main thread because the handler can launch login UI. The subscription
     * ends when the activity is destroyed.
     */
    private fun subscribeFollowEvents() {
        RxBus.getDefault().toObservable(PageIndex::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Action1<Any?> {
                    override fun call(t: Any?) {
                        onPageIndexEvent(t as PageIndex?)
                    }

                    fun onPageIndexEvent(index: PageIndex?) {
                        // Only events whose index equals this instance's hashCode act. Null events
                        // and events aimed at other instances are ignored.
                        if (index == null || this@MyFollowFansActivity.hashCode() != index.index) {
                            return
                        }
                        registerLoginListener()
                    }
                })
    }

    /**
     * Does nothing when a user is already logged in. Otherwise loginIndex is set to the cancel
     * code before login starts, and the success callback reloads both lists only while it still
     * holds that code.
     */
    private fun registerLoginListener() {
        if (!LoginManager.isLogin()) {
            loginIndex = LoginConstants.resultCancelCode
            LoginManager.launchLogin(object : AbsLoginSubscriber() {
                override fun onLoginSuccess(code: Int) {
                    if (loginIndex == LoginConstants.resultCancelCode) {
                        channelAdapter.refreshAll()
                    }
                }
            }, LoginBossUtils.getFollowFans())
        }
    }

}
