/*
 * Ties a channel data module to the screen's list. initView sets the adapter on the list,
 * registers this object as the module's listener and starts a refresh. After that, both list
 * changes and state changes reload the adapter from the module's current voices. A null module
 * gives an empty list.
 */
package com.tencent.dreamreader.components.ChannelPage.UI.ViewModule

import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.ChannelPage.model.ChannelListHolder
import com.tencent.dreamreader.components.ChannelPage.model.ChannelPageState
import com.tencent.dreamreader.components.home.find.FindAdapter
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshRecyclerView
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout

/**
 * Shows a channel's articles in the screen's pull-refresh list; the views are looked up after the
 * screen has set its layout.
 */
class ChannelContentManager(val view: ChannelView, private val dataManager: ChannelDataModule?) : ChannelDataModule.ChannelListener {
    val pullRefreshLayout: PullToRefreshRecyclerFrameLayout by lazy(PullRefreshLayoutInitializer(this))
    private val recyclerView: PullRefreshRecyclerView by lazy(RecyclerViewInitializer(this))
    private val adapter: FindAdapter by lazy(ChannelAdapterInitializer(this))

    /**
     * Call only after the screen has set its layout, because this first touch of recyclerView and
     * adapter runs their lazy initializers.
     */
    fun initView() {
        recyclerView.adapter = adapter
        // Registered before refresh, so a result delivered by the refresh reaches this listener.
        dataManager?.addCallback(this)
        dataManager?.refresh()
    }

    override fun onListChanged(holder: ChannelListHolder) {
        // A null module or null voices both fall back to an empty list.
        adapter.setData2(dataManager?.voices ?: emptyList())
    }

    /**
     * State changes redraw exactly as list changes do, from the module's current voices.
     */
    override fun onEventChanged(state: ChannelPageState) {
        adapter.setData2(dataManager?.voices ?: emptyList())
    }
}
