/*
 * Shows a two-pane follow page: a list of primary channels, and a vertical pager that holds one
 * DolAccountFragment per channel. initView wires up both adapters, shows the loading status and
 * attaches to the shared FollowCollectionDataManager, both as view contract and as data callback.
 * The manager then pushes page states to onStatusChanged and loaded data to onDataLoaded. The
 * loaded channel items go to both adapters, so a list position and a pager page index refer to the
 * same channel. Tapping a channel reports the click, moves the highlight and jumps the pager;
 * onDestroy detaches from the manager.
 */
package com.tencent.dreamreader.components.FollowCollect

import android.content.Intent
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.FollowCollect.adapter.DolAccountViewPagerAdapter
import com.tencent.dreamreader.components.FollowCollect.adapter.PrimaryCateAdapter
import com.tencent.dreamreader.components.FollowCollect.data.FollowCollectionData
import com.tencent.dreamreader.components.FollowCollect.data.FollowCollectionDataManager
import com.tencent.dreamreader.components.FollowCollect.view.NoManualScrollVerticalViewPager
import com.tencent.dreamreader.framework.fragment.BaseFragment
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx

/**
 * 关注页面主类
 */
class FollowCollectFragment : BaseFragment(), FollowCollectionDataManager.ViewContract, FollowCollectionDataManager.DataCallback, RecyclerViewEx.OnItemClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_follow_collect
    }

    /**
     * Resolved on first use from mRootView, so it must not be read before the root view exists;
     * initView is its first reader.
     */
    private val channelList: RecyclerViewEx by lazy {
        mRootView.findViewById(ResourceIds.ViewIds.primary_category_list) as RecyclerViewEx
    }

    private val dolAccountViewPager: NoManualScrollVerticalViewPager by lazy {
        mRootView.findViewById(ResourceIds.ViewIds.secondary_category_list) as NoManualScrollVerticalViewPager
    }
    private val dolAccountAdapter by lazy {
        DolAccountViewPagerAdapter(context, childFragmentManager)
    }

    private val stateView by lazy {
        mRootView.findViewById(ResourceIds.ViewIds.collectionStatusLayout) as StatusLayout
    }

    private val channelListAdapter by lazy {
        PrimaryCateAdapter(context)
    }

    override fun initView() {
        super.initView()
        channelList.adapter = channelListAdapter
        channelList.setOnItemClickListener(this)

        dolAccountViewPager.setOffscreenPageLimit(0)
        dolAccountViewPager.adapter = dolAccountAdapter
        // Set before attaching, so that any status the manager reports afterwards replaces the
        // loading state instead of being overwritten by it.
        stateView.showStatus(PageStatus.STATUS_LOADING)
        FollowCollectionDataManager.getInstance().attach(this, this)
    }

    override fun onItemClick(view: View?, position: Int) {
        // Items without a channel are ignored entirely
        BossReportBuilder("dop_channel_action").withChannelId(channelListAdapter.getItem2(position)?.channel ?: return)
                .withFromPage("channelListPage")
                .withSubType("ChannelTitleClick").send()
        // Tapping the selected channel again is still
        // reported but changes nothing.
        if (channelListAdapter.getSelectedIndex() != position) {
            // Despite its name, this call stores position as the adapter's selected index; the
            // full refresh then rebinds every row with it, e.g. after tapping row 2 each row
            // compares its own position against 2.
            channelListAdapter.isHeaderPosition(position)
            channelListAdapter.notifyDataSetChanged()
            // The page index equals the list position because both adapters hold the same list;
            // false skips the scroll animation.
            dolAccountViewPager.setCurrentItem(position, false)
        }
    }

    /**
     * DataCallback 重载
     */
    override fun onDataLoaded(data: FollowCollectionData) {
        // A null list leaves both adapters unchanged.
        data.items_listen?.let {
            channelListAdapter.setData2(it)
            dolAccountAdapter.items = it

            dolAccountAdapter.notifyDataSetChanged()
        }

    }

    override fun onStatusChanged(state: PageStatus) {
        stateView.showStatus(state)
    }

    override fun handleIntent(intent: Intent?) {
    }

    override fun onDestroy() {
        // Pairs with the attach call in initView.
        FollowCollectionDataManager.getInstance().detach()
        super.onDestroy()
    }
}
