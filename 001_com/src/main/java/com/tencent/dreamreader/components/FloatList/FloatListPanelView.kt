/*
 * A bottom sheet panel that shows a pull-to-refresh item list above a bar of playback controls,
 * with a blank area filling the space above it. The inflated layout (animView) is pinned to the
 * bottom and blankView covers what is left. onMeasure picks a row count from the available height
 * and sizes both children exactly. Lists arrive through setList and are reported as exposures.
 * Item taps go to the ItemActionListener and footer taps go to the DataProvider. The panel listens
 * to the SleepTimer singleton and switches between a timer icon and a countdown text.
 */
package com.tencent.dreamreader.components.FloatList

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.event.PlayControlView
import com.tencent.dreamreader.components.Excellent.SlideAudio.TimerDialog
import com.tencent.dreamreader.components.FloatList.ListView.FloatListAdapter
import com.tencent.dreamreader.components.FloatList.ListView.FloatListDecoration
import com.tencent.dreamreader.components.FloatList.ListView.TopSnapLayoutManager
import com.tencent.dreamreader.components.audiodownload.AudioDownloadReportHelper
import com.tencent.dreamreader.components.audiodownload.VoiceDownloadActivity
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout
import com.tencent.dreamreader.components.view.ShadowRelativeLayout
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.player.timer.SleepTimer
import com.tencent.dreamreader.player.timer.TimerListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.api_report.AudioPlayReport
import com.tencent.dreamreader.system.Application
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.TouchDelegateUtils

import kotlin.math.max

class FloatListPanelView private constructor(private val context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), PlayControlView, FloatListView, TimerListener {

    companion object {
        /**
         * The constructor is private, so this factory is the only way to build the panel, and
         * callers see it only through the FloatListView interface.
         */
        fun create(context: Context): FloatListView = FloatListPanelView(context)

        /**
         * Each of these dimensions is read once from the application resources on first use, and
         * the value is shared by every instance.
         */
        private val rowHeight: Int by lazy { Application.getInstance().resources.getDimensionPixelOffset(R.dimen.iw) }
        private val topPartHeight: Int by lazy { Application.getInstance().resources.getDimensionPixelOffset(R.dimen.ix) }

        private val bottomPartHeight: Int by lazy { Application.getInstance().resources.getDimensionPixelOffset(R.dimen.iv) }

        /**
         * Takes 75% of the height, subtracts the top and bottom parts, divides by rowHeight, and
         * clamps the result to 6..10. For example, with height 2000, parts 200 and 100 and row
         * 150: (1500-300)/150 = 8 rows. If a lazy dimension lookup throws, the catch returns the
         * initial 6.
         */
        fun calcRowCount(height: Int): Int {
            var renderRows = 6
            try {
                renderRows = max(((height * 0.75f - topPartHeight - bottomPartHeight) / rowHeight).toInt(), 6)
                if (renderRows > 10) {
                    renderRows = 10
                }

                return if (renderRows == 0) {
                    6
                } else {
                    renderRows
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                return renderRows
            }
        }
    }

    private var channelId: String = ""
    /**
     * This is a public accessor backed by the same field that setChannel writes and reportList
     * reads.
     */
    var mChannelId: String
        get() = channelId
        set(value) {
            channelId = value
        }

    private var actionCallback: ItemActionListener? = null
    private var dataProvider: DataProvider<*>? = null
    private var adapter: FloatListAdapter? = null
    /**
     * This is recomputed on every measure pass, so it is 0 until the first onMeasure with a
     * positive height.
     */
    override var renderRows = 0
        private set
    override val animView: View
    private val blankView: View

    init {
        // The layout must be inflated and added before any findViewById below, because every
        // looked-up id lives inside it.
        animView = LayoutInflater.from(context).inflate(R.layout.co, this, false)
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        }.let {
            addView(animView, it)
        }


        // The blank view covers the area above the panel, and its size is set only in onMeasure
        // and onLayout.
        blankView = View(context)
        blankView.setBackgroundColor(context.resources.getColor(R.color.ex))
        addView(blankView)

        setBackgroundColor(context.resources.getColor(R.color.ex))

        // 消费点击事件
        setOnClickListener {
        }

        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).pullRefreshRecyclerView.addItemDecoration(FloatListDecoration())
        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).pullRefreshRecyclerView.layoutManager = TopSnapLayoutManager(context)
        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).pullRefreshRecyclerView.setOnItemClickListener(object : RecyclerViewEx.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Nothing is forwarded when the adapter does not exist yet or the position does
                // not map to an Item.
                val item: Item? = adapter?.getItem2(position) as Item?
                item?.let {
                    actionCallback?.onItemAction(position, it)
                }
            }
        })

        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).setState(3)
        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).pullRefreshRecyclerView.setOnClickFootViewListener(object : AbsPullRefreshRecyclerView.FootClickListener {
            override fun onFootClick(position: Int): Boolean {
                // The footer tap asks the current provider for the next page, and it does nothing
                // if no provider is set.
                dataProvider?.requestMore()
                return false
            }
        })

        findViewById<ShadowRelativeLayout>(ResourceIds.Id.timerSetting).setOnClickListener { TimerDialog.show(context) }

        findViewById<ShadowRelativeLayout>(ResourceIds.Id.audioDownloadBtn).setThrottledClickListener(View.OnClickListener {
            AudioDownloadReportHelper.getInstance().reportDownloadButtonClick()
            // The download screen opens only when the provider reports a non-null channel.
            dataProvider?.getChannel()?.let { channel ->
                VoiceDownloadActivity.start(context, channel)
            }
        })
        TouchDelegateUtils.expandTouchAreaLater(findViewById<ShadowRelativeLayout>(ResourceIds.Id.audioDownloadBtn), DimenUtils.resToPixelSize(R.dimen.`as`))

        setupSpeedSetting()
        setupPlayType()
        // This registers the view with the shared timer. The tick call right after it syncs the
        // icon/text and the time string with a timer that may already be running.
        SleepTimer.getInstance().addListener(this)
        onTimerTick()
        updateTimerState()
    }

    override fun setTitle(title: String) {
    }

    override fun <T> setDataProvider(dataProvider: DataProvider<T>) {
        this.dataProvider = dataProvider
        // Visibility depends on the provider's channel, so it is re-evaluated every time a
        // provider is attached. On non-download pages, each call also reports one more exposure.
        updateAudioDownloadVisibility()
    }

    /**
     * 在音频下载页（channel == "audioDownloadPage"）隐藏下载按钮，其他页面展示并上报曝光
     */
    private fun updateAudioDownloadVisibility() {
        // With no provider the comparison is false, so the button is shown.
        val isAudioDownloadPage = dataProvider?.getChannel() == "audioDownloadPage"
        if (isAudioDownloadPage) {
            val audioDownloadBtn = findViewById<ShadowRelativeLayout>(ResourceIds.Id.audioDownloadBtn)
            if (audioDownloadBtn.visibility != View.GONE) {
                audioDownloadBtn.visibility = View.GONE
            }
        } else {
            val audioDownloadBtn = findViewById<ShadowRelativeLayout>(ResourceIds.Id.audioDownloadBtn)
            if (audioDownloadBtn.visibility != View.VISIBLE) {
                audioDownloadBtn.visibility = View.VISIBLE
            }
            AudioDownloadReportHelper.getInstance().reportDownloadButtonExposure()
        }
    }

    override fun setActionCallback(actions: ItemActionListener) {
        actionCallback = actions
    }

    override fun setList(list: List<Item>?) {
        // A null list leaves the current contents untouched. An empty list still clears the
        // adapter, but reportList skips it.
        if (list == null) return
        // The adapter is created and attached lazily, on the first non-null list.
        if (adapter == null) {
            adapter = FloatListAdapter(context)
            findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).pullRefreshRecyclerView.adapter = adapter

        }
        adapter?.run {
            findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).setState(0)
            // Each call replaces the whole dataset instead of appending, then redraws everything
            // and reports the new items.
            clearData(true)
            setData2(list)
            notifyDataSetChanged()
            reportList(list)
        }
    }

    /**
     * Returns the index of the provider's last item. For a size of 5 it returns 4, and for a size
     * of 0 or no provider it returns 0.
     */
    private fun getPositionById(): Int {
        val size = dataProvider?.getSize() ?: 0
        return if (size == 0) 0 else size - 1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // If the height is 0, neither child is measured here, but the panel still takes the spec
        // sizes.
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        if (height > 0) {
            val activity = context as? BaseActivity
            var statusBarHeight = 0
            // 减去可见导航栏的高度
            val decorView = (activity?.window?.decorView as? ViewGroup)

            // The variable named statusBarHeight actually holds the height of the visible
            // navigationBarBackground view. That height is removed before computing the rows and
            // the blank area.
            if (decorView?.hasNavigationBar() == true) {
                val statusBar: View? = decorView.findViewById(android.R.id.navigationBarBackground)
                statusBarHeight = statusBar?.height ?: 0
            }


            renderRows = calcRowCount(height - statusBarHeight)
            val maxHeight = renderRows * rowHeight
            if (animView != null) {
                // The panel height is rows*rowHeight plus both parts plus (rows+2) spacing units.
                // For example, 8 rows of 150 with parts 200/100 and a spacing of 10 gives
                // 1200+300+100 = 1600.
                val containerHeight = maxHeight + topPartHeight + bottomPartHeight + (renderRows + 2) * resources.getDimension(R.dimen.et).toInt()
                animView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY))
                // The blank view gets whatever height is left after the panel and the navigation
                // bar.
                blankView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height - containerHeight - statusBarHeight, View.MeasureSpec.EXACTLY))
            }
        }
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))
    }

    private fun ViewGroup.hasNavigationBar(): Boolean {
        val navigationBar: View? = findViewById(android.R.id.navigationBarBackground)
        return navigationBar?.visibility == View.VISIBLE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // FrameLayout places animView at the bottom by its gravity. The blank view is then pinned
        // to the top with its measured height.
        super.onLayout(changed, left, top, right, bottom)
        blankView.layout(left, 0, right, blankView.measuredHeight)
    }

    override fun setFocusId(id: String, focused: Boolean) {
        // This has no effect before the first setList creates the adapter, and it redraws the
        // whole list rather than one row.
        adapter?.setFocusId(id, focused)
        adapter?.notifyDataSetChanged()
    }

    fun getCurrentDataSize(): Int {
        return adapter?.dataCount ?: 0
    }

    override fun setOnBlankClick(listener: OnClickListener) {
        blankView.setOnClickListener(listener)
    }

    override fun setOnCloseClick(listener: OnClickListener) {
        findViewById<LinearLayout>(ResourceIds.Id.bottom_part).setOnClickListener(listener)
    }

    override fun setChannel(channel: String?) {
        // A null channel becomes "", and the value is used as the channel tag in later exposure
        // reports.
        channelId = channel ?: ""
    }

    fun getChannel(): String {
        return channelId
    }

    override fun adjustPosition(position: Int) {
        // Layout managers that are not LinearLayoutManager are left untouched.
        val layoutManager = findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).pullRefreshRecyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // This scrolls to the requested position and puts that item at the top.
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    override fun setFooterLoadFinish(isFinish: Boolean) {
        // Only the second flag varies here, while setFooterRetry passes true for all three.
        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).pullRefreshRecyclerView.setFootViewAddMore(true, isFinish, false)
    }

    override fun setFooterRetry() {
        findViewById<PullToRefreshRecyclerFrameLayout>(ResourceIds.Id.mPanelList).pullRefreshRecyclerView.setFootViewAddMore(true, true, true)
    }

    /**
     * Items are copied into a fresh ArrayList before being reported. They are tagged with the
     * channelId current at this moment, so setChannel should come before setList.
     */
    private fun reportList(list: List<Item>?) {
        if (list.isNullOrEmpty()) return
        val data = ArrayList<Item>()
        list.forEach {
            data.add(it)
        }
        AudioPlayReport.reportAudioPlayExposureList(data, channelId, "listPage")
    }

    override fun getSpeedSettingView(): TextView = findViewById<TextView>(ResourceIds.Id.speedSettingTV)
    override fun getSpeedSettingContainerView(): View = findViewById<ShadowRelativeLayout>(ResourceIds.Id.speedSetting)
    override fun getPlayTypeView(): View = findViewById<TextView>(ResourceIds.Id.switchPlayType)

    override fun showPlayerControls() {
        // In player mode the switch button offers the highlights, and in TTS mode it offers the
        // full text.
        findViewById<TextView>(ResourceIds.Id.switchPlayType).text = "播精华"
    }

    override fun showTtsControls() {
        findViewById<TextView>(ResourceIds.Id.switchPlayType).text = "播全文"
    }

    /**
     * Called on every tick: it re-checks running state and refreshes the countdown text.
     */
    override fun onTimerTick() {
        updateTimerState()
        findViewById<TextView>(ResourceIds.Id.timingText).text = SleepTimer.getInstance().getFormattedTime()
    }

    /**
     * The isFinished flag is ignored, and only the running state decides what is shown.
     */
    override fun onTimerFinished(isFinished: Boolean) {
        updateTimerState()
    }

    /**
     * The icon and the countdown text are mutually exclusive, and each visibility is written only
     * when it differs.
     */
    private fun showTimerIcon() {
        val timingText = findViewById<TextView>(ResourceIds.Id.timingText)
        if (timingText.visibility != View.GONE) {
            timingText.visibility = View.GONE
        }
        val timerIcon = findViewById<ImageView>(ResourceIds.Id.timerIcon)
        if (timerIcon.visibility != View.VISIBLE) {
            timerIcon.visibility = View.VISIBLE
        }
    }

    private fun showTimingText() {
        val timingText = findViewById<TextView>(ResourceIds.Id.timingText)
        if (timingText.visibility != View.VISIBLE) {
            timingText.visibility = View.VISIBLE
        }
        val timerIcon = findViewById<ImageView>(ResourceIds.Id.timerIcon)
        if (timerIcon.visibility != View.GONE) {
            timerIcon.visibility = View.GONE
        }
    }

    private fun updateTimerState() {
        if (SleepTimer.getInstance().isRunning()) showTimingText() else showTimerIcon()
    }

    /**
     * This overrides View.getRootView, so callers receive the panel itself instead of the window's
     * root view.
     */
    override fun getRootView() = this
}
