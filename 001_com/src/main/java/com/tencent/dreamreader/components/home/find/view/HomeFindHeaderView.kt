/*
 * Builds the header of the find page: a search box that opens the search screen and a horizontally
 * scrolling channel list with left and right arrow hints. The layout is inflated once, added to
 * this frame, and its list, arrows and search box are found inside it. Scroll callbacks drive the
 * arrows in two steps: while moving, the direction shows an arrow, and when the list comes to rest
 * both arrows are recomputed from the edge items. Clicks on a channel or on the search box each
 * send a click event through the shared reporter.
 */
package com.tencent.dreamreader.components.home.find.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.home.find.channel.ChannelAdapter
import com.tencent.dreamreader.components.home.find.channel.ChannelDataSource
import com.tencent.dreamreader.components.search.SearchActivity
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx

class HomeFindHeaderView @JvmOverloads constructor(private val mContext: Context, attributes: AttributeSet? = null,
                                                   defStyle: Int = 0) : FrameLayout(mContext, attributes, defStyle) {

    /**
     * Declared above the init block, so it is inflated before init reads it; inflating with a null
     * root drops the XML root's layout params, which is why init supplies MATCH_PARENT by
     * WRAP_CONTENT.
     */
    private val contentView: ViewGroup? = LayoutInflater.from(mContext).inflate(getLayoutResId(), null) as ViewGroup
    private var channelList: RecyclerViewEx? = null
    private var channelAdapter: ChannelAdapter? = null
    /**
     * The lazy lookups run on first use, after contentView exists, and stay null if an id is
     * absent.
     */
    private val mSearchBox by lazy { contentView?.findViewById(R.id.searchBox) }
    private val mLeftArrow by lazy { contentView?.findViewById(R.id.home_channel_left_arrow) }
    private val mRightArrow by lazy { contentView?.findViewById(R.id.home_channel_right_arrow) }

    open fun getLayoutResId(): Int {
        return R.layout.home_find_header_view_layout
    }

    /**
     * Sums the search box height and its top and bottom margins; with 40, 12 and 8 px the result
     * is 60 px.
     */
    open fun getCanScrollHeight(): Int {
        var result = 0;
        result += resources.getDimensionPixelOffset(R.dimen.search_box_input_height) // 搜索输入框
        result += resources.getDimensionPixelOffset(R.dimen.home_search_margin_top) // 搜索输入框上边距
        result += resources.getDimensionPixelOffset(R.dimen.home_search_margin_bottom) // 搜索输入框下边距
        return result

    }

    init {
        addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        channelList = contentView?.findViewById(R.id.home_channel_list) as RecyclerViewEx
        channelList?.layoutManager = LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.HORIZONTAL }
        // The list starts at its first item, so nothing lies to the left yet.
        mLeftArrow?.visibility = View.INVISIBLE
        channelAdapter = ChannelAdapter()
        channelList?.adapter = channelAdapter
        // Loads the channels with an empty-string argument; refreshChannels repeats this same
        // call.
        channelAdapter?.setData(ChannelDataSource.getChannelList(""))
        channelList?.setOnItemClickListener(object : RecyclerViewEx.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // Position indexes the adapter's current data; a missing item or name is reported
                // as an empty string.
                val data = channelAdapter?.data
                val itemData = data?.get(position)
                reportChannelClick(itemData?.channelName ?: "")
            }

        })
        channelList?.setOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                updateArrowsOnState(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                updateArrowsOnScroll(dx, dy)
            }

        })
        mSearchBox?.setOnClickListener {
            reportSearchClick()
            SearchActivity.launchActivity(mContext)
        }
    }

    /** 刷新频道列表 **/
    open fun refreshChannels() {
        // Replaces the adapter data with a fresh list from the same source.
        channelAdapter?.setData(ChannelDataSource.getChannelList(""))
    }

    /**
     * Only ever shows arrows; hiding happens solely in updateArrowsOnState once scrolling stops.
     */
    private fun updateArrowsOnScroll(dx: Int, dy: Int) {
        when {
            // Positive dx means items have moved off the left edge, so content now exists to the
            // left.
            dx > 0 -> { /** 列表向右滑动 **/
                if (mLeftArrow?.visibility != View.VISIBLE) {
                    mLeftArrow?.visibility = View.VISIBLE
                }
                return
            }
            // Negative dx means items have moved off the right side, so content exists there
            // again.
            dx < 0 -> { /** 列表向左滑动 **/
                if (mRightArrow?.visibility != View.VISIBLE) {
                    mRightArrow?.visibility = View.VISIBLE
                }
            }
            else -> { /** 初始状态 **/
            }
        }
    }

    /**
     * Only the idle state is handled, and only when the list holds at least two child views.
     */
    private fun updateArrowsOnState(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                if (channelList != null && channelList!!.childCount > 1) {
                    var firstVisibleItemPosition: Int = -1
                    var lastVisibleItemPosition: Int = -1
                    val layoutManager = channelList!!.layoutManager
                    when (layoutManager) {
                        is GridLayoutManager -> {
                            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        }
                        is LinearLayoutManager -> {
                            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        }
                        is StaggeredGridLayoutManager -> {
                            // For staggered grids, each span reports its own position, so the
                            // smallest first and largest last positions bound what is visible.
                            val firstPositions = IntArray(layoutManager.spanCount)
                            layoutManager.findFirstVisibleItemPositions(firstPositions)
                            firstVisibleItemPosition = findMinPosition(firstPositions)
                            val lastPositions = IntArray(layoutManager.spanCount)
                            layoutManager.findLastVisibleItemPositions(lastPositions)
                            lastVisibleItemPosition = findMaxPosition(lastPositions)
                        }
                    }
                    // The right arrow hides only when the last adapter item is visible and its
                    // right edge sits inside the side padding; with width 1080 and padding 30, an
                    // edge at 1050 or less hides it.
                    val isRightGone = if (lastVisibleItemPosition >= channelList!!.layoutManager.itemCount - 1) {
                        channelList!!.getChildAt(channelList!!.childCount - 1).right <=
                                channelList!!.width - resources.getDimensionPixelOffset(R.dimen.home_channel_list_padding_side)
                    } else {
                        false
                    }
                    // The left arrow hides only when item 0 is the first visible and its left edge
                    // is at least the side padding from the list's start.
                    val isLeftGone = firstVisibleItemPosition == 0 &&
                            channelList!!.getChildAt(0).left >=
                            resources.getDimensionPixelOffset(R.dimen.home_channel_list_padding_side)
                    if (isLeftGone) {
                        mLeftArrow?.visibility = View.INVISIBLE
                    } else {
                        mLeftArrow?.visibility = View.VISIBLE
                    }
                    if (isRightGone) {
                        mRightArrow?.visibility = View.INVISIBLE
                    } else {
                        mRightArrow?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Starts from the first entry, so the array must be non-empty; spans [3, 7, 5] give 7.
     */
    private fun findMaxPosition(lastPositions: IntArray): Int {
        var maxPosition = lastPositions[0]
        for (value in lastPositions) {
            if (value > maxPosition) {
                maxPosition = value
            }
        }
        return maxPosition
    }

    /**
     * Mirror of findMaxPosition; spans [3, 7, 5] give 3.
     */
    private fun findMinPosition(firstPositions: IntArray): Int {
        var minPosition = firstPositions[0]
        for (value in firstPositions) {
            if (value < minPosition) {
                minPosition = value
            }
        }
        return minPosition
    }

    /**
     * Tags a channel-button click on the find page header with the channel name, then reports it.
     */
    private fun reportChannelClick(channelName: String) {
        BossClickEvent(PageEnum.PAGE_FIND, ModuleEnum.MODULE_TABLE_HEAD,
                TargetEnum.TARGET_CHANNEL_BTN).apply { this@apply.channelName = channelName }.also { BossReporter.getInstance().report(it) }
    }

    /**
     * Same page and module as the channel click, but with the search-button target and no channel
     * name.
     */
    private fun reportSearchClick() {
        BossClickEvent(PageEnum.PAGE_FIND, ModuleEnum.MODULE_TABLE_HEAD,
                TargetEnum.TARGET_SEARCH_BTN).also { BossReporter.getInstance().report(it) }
    }
}
