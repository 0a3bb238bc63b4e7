/*
 * Feeds the header tip area of a search result page. Each tip method replaces the whole list with
 * a single SearchTipItem whose image and text come from SearchTable for the given table. On
 * creation the adapter registers itself with GlobalPlayManager as the listener for the shared
 * search playlist. It also subscribes to AnchorFollowEvent on RxBus, so that follow changes made
 * elsewhere update the relation status of any anchor items it holds.
 */
package com.tencent.dreamreader.components.search.view.adapter

import android.content.Context
import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.search.data.SearchTable
import com.tencent.dreamreader.components.search.listitem.SearchViewHolderFactory
import com.tencent.dreamreader.components.search.listitem.model.SearchAnchorItem
import com.tencent.dreamreader.components.search.listitem.model.SearchTipItem
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.AudioEventListener
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus
import com.tencent.news.framework.list.base.ListAdapter
import com.tencent.news.framework.list.base.ListCallback
import com.tencent.news.framework.list.base.ListItem
import com.tencent.tnplayer.model.IAudioInfo
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers

/**
 * 搜索结果页的头部提示区
 */
class SearchHeaderAdapter(private val searchTable: SearchTable?, context: Context, private val searchDataProvider: VoicePlaylist<Item>) : ListAdapter<ListCallback, ListItem>(SearchViewHolderFactory(searchDataProvider)), AudioEventListener {

    init {
        // the context is kept in the base class
        this.mContext = context
        registerPlayerListener()
        // subscribeAnchorUpdates casts mContext, so it has to run after the assignment above.
        subscribeAnchorUpdates()
    }

    /**
     * The first argument is 0 here and 1 in showSearchTip, which is how the two tips differ apart
     * from their image and text.
     */
    fun showHistoryTip() {
        val newData = arrayListOf<ListItem>()
        newData.add(SearchTipItem(0, SearchTable.emptyImg(searchTable), SearchTable.emptyTip(searchTable)))
        setData2(newData)
    }

    fun showSearchTip() {
        val newData = arrayListOf<ListItem>()
        newData.add(SearchTipItem(1, SearchTable.errorImg(searchTable), SearchTable.errorTip(searchTable)))
        setData2(newData)
    }

    /**
     * A subscription is made only when the context is a BaseActivity; any other context never
     * receives follow updates. Events are observed on the main thread, and bindUntilEvent ends the
     * subscription when the activity is destroyed.
     */
    private fun subscribeAnchorUpdates() {
        val activity = mContext as? BaseActivity
        if (activity != null) {
            RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { event ->
                    var changed = false

                    // With null data nothing happens. Every SearchAnchorItem whose anchor's
                    // user_id equals the event's userId takes the new relation_status, so
                    // duplicates of one anchor all change, yet the list is redrawn only once.
                    dataCopy?.run {
                        forEach {
                            (it as? SearchAnchorItem)?.run {
                                anchorInfo?.run {
                                    if (user_id == event.userId) {
                                        relation_status = event.relationStatus
                                        changed = true
                                    }
                                }
                            }
                        }
                    }

                    if (changed) {
                        notifyDataSetChanged()
                    }
                }
        }

    }

    /**
     * Hands this adapter and its playlist to the global player. It runs from init, and
     * SearchResultFragment calls it again on resume to take the listener back.
     */
    fun registerPlayerListener() {
        GlobalPlayManager.getInstance().updateDataProvider(searchDataProvider,this)
    }

    override fun onAudioSelected(index: Int, audioInfo: IAudioInfo?) {
        runOnWorker {
            notifyDataSetChanged()
        }
    }

}
