/*
 * Connects one channel's ChannelDataModule, fetched from GlobalVoiceSourceManager under a cache
 * key made from the tab id and channel id, to a ChannelListView. The presenter subscribes to the
 * module as both switch listener and callback, turns list-change and finish events into view
 * updates, and turns voice errors into error states. A module exists from construction because
 * init creates one; load reuses a cached module when one exists, and refresh detaches from the
 * current module and clears it.
 */
package com.tencent.dreamreader.components.channel

import android.os.Bundle
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager as DataModuleManager
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.ChannelPage.model.ChannelListHolder
import com.tencent.dreamreader.components.ChannelPage.model.ChannelPageState
import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.voice.VoicePlaylist

class VerticalChannelPresenter(private val mView: ChannelListView, var channelInfo : ChannelInfo): ChannelDataModule.ChannelListener, VoicePlaylist.VoiceListener {
    private val tabId = "tab_excellent"
    var dataModule: ChannelDataModule? = null
        private set

    init {
        createDataModule()
    }

    /**
     * A list change takes the refresh path (showRefreshedItems); onFinished takes the load-more
     * path.
     */
    override fun onListChanged(result: ChannelListHolder) {
        updateView(true)
    }

    override fun onEventChanged(result: ChannelPageState) {
    }

    override fun onVoiceChanged(errorMsg: String) {
        // A null module or voices list counts as empty, which shows the full error page.
        mView.setRefreshResult(dataModule?.voices?.isEmpty() ?: true, errorMsg)
        mView.setRefreshing(false)
    }

    override fun onFinished() {
        updateView(false)
    }

    private fun updateView(refresh: Boolean) {
        // True when voices are null or empty.
        if (dataModule?.voices?.isEmpty() != false) {
            mView.showEmpty()
        } else {
            mView.showContent()
            if (refresh) {
                mView.showRefreshedItems(dataModule?.voices)
            } else {
                mView.showMoreItems(dataModule?.voices)
            }
            // The no-more footer is shown when hasMore is false or null.
            if (dataModule?.hasMore?.not() != false) {
                mView.showNoMoreFooter()
            }
        }
        // Called after every update, including the empty case.
        mView.setRefreshing(true)
    }

    fun refresh() {
        // Listeners are removed first, so this presenter no longer handles the module's callbacks.
        unregisterListeners()
        dataModule?.clear2()
    }

    /**
     * 优先复用已缓存的数据模块，没有则新建并加载首页数据
     */
    fun load() {
        unregisterListeners()
        // Same key that createDataModule stores as key_cache_id; the safe cast gives null when
        // nothing is cached or the provider has another type.
        dataModule = DataModuleManager.instance.getProvider(PageKeys.invoke(tabId, channelInfo.channelID)) as? ChannelDataModule
        if (dataModule == null) {
            // A new module fetches its first page, while a cached one is only subscribed to and
            // not reloaded.
            createDataModule()
            loadFirst()
        } else {
            registerListeners()
        }
    }

    fun createDataModule() {
        val bundle = Bundle()
        bundle.putString("key_channel_id", channelInfo.channelID)
        bundle.putString("tab_id", tabId)
        bundle.putString("key_cache_id", PageKeys.invoke(tabId, channelInfo.channelID))
        // The new module is subscribed to at once, before any request can answer.
        dataModule = DataModuleManager.instance.getChannelDataManager(bundle)
        registerListeners()
    }

    fun loadFirst() {
        mView.showLoading()
        dataModule?.refresh()
        mView.logDebug("load first...")
    }

    fun loadMore(): Boolean {
        // Always passes 1 and returns true, which the fragment's footer click listener returns.
        dataModule?.requestPage(1)
        mView.logDebug("load more...")
        return true
    }

    private fun registerListeners() {
        dataModule?.addSwitchListener(this)
        dataModule?.addCallback(this)
    }

    private fun unregisterListeners() {
        dataModule?.removeCallback(this)
        dataModule?.removeSwitchListener(this)
    }

    /**
     * 下拉刷新
     */
    fun reloadPage() {
        dataModule?.pullRefresh()
    }
}
