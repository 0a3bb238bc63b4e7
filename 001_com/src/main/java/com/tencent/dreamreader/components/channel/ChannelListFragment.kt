/*
 * Saves a channel list's scroll position into the channel model when the fragment pauses and
 * restores it when it resumes. The position goes into two extra-info slots of a ChannelInfo model:
 * slot 0 holds the first visible adapter position and slot 1 that row's top offset. Subclasses
 * supply the list through getRecyclerView3. With the default null, zeros are saved and nothing is
 * restored onto a view.
 */
package com.tencent.dreamreader.components.channel

import android.content.Intent
import android.view.View
import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.framework.fragment.BaseFragment

open class ChannelListFragment : BaseFragment() {

    override fun onPause() {
        super.onPause()
        saveScrollPosition()
    }

    override fun onResume() {
        super.onResume()
        onChannelsLoaded()
    }

    // 记录列表首个可见位置及其顶部偏移，供恢复时使用
    protected fun saveScrollPosition() {
        var firstVisiblePosition = 0
        var top = 0
        val fragmentRv = getRecyclerView3()
        if (fragmentRv is PullRefreshRecyclerView) {
            firstVisiblePosition = fragmentRv.getFirstVisiblePosition()
            // Offset of the first attached child, or 0 when the list has no children.
            top = fragmentRv.getChildAt(0)?.top ?: 0
        }
        (channelModel as? ChannelInfo)?.putExtraInfo(0, firstVisiblePosition)
        (channelModel as? ChannelInfo)?.putExtraInfo(1, top)
    }

    private fun onChannelsLoaded() {
        // Integer.MIN_VALUE means no saved position, for example when channelModel is not a
        // ChannelInfo or slot 0 holds no Int.
        val firstVisiblePosition: Int = (channelModel as? ChannelInfo)?.mExtraInfo?.get(0) as? Int ?: Integer.MIN_VALUE
        val viewTop: Int = (channelModel as? ChannelInfo)?.mExtraInfo?.get(1) as? Int ?: 0
        if (firstVisiblePosition == Integer.MIN_VALUE) return
        val fragmentRv = getRecyclerView3()
        if (fragmentRv is PullRefreshRecyclerView) {
            fragmentRv.setSelectionFromTop(firstVisiblePosition, viewTop)
        }
    }

    override fun handleIntent(intent: Intent?) {}

    /**
     * Called when the user comes back to this channel; subclasses refresh here.
     */
    open fun onReturn() {}

    open fun getRecyclerView3(): View? = null

    companion object {}
}
