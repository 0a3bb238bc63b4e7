/*
 * A single shared provider fetches the discovery page, keeps the latest model in memory and in a
 * local cache, and exposes the articles of one column as the voice playlist. resetDataState first
 * restores the cached model, then requests fresh data. Every response goes through updateModel,
 * which merges preloaded articles, stores and caches the model, and rebuilds voiceList.
 * DiscoverLoadMoreDataManager reads the model back through the bridge, appends further pages to
 * the last column, and reports through onLoadFinished or onLoadError. convertToDisplayItems
 * flattens a model into the header, topic, rank and article rows of the list.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.home.find.model.event.FindRefreshEvent
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.lang.ListUtils

class DiscoverDataManager private constructor() : AbstractVoiceDataProvider<Item>(), DiscoverDataBridge {

    override fun getVoices(): MutableList<Item> {
        return getArticleItems()
    }

    /**
     * Lazy holder, so the instance is created on the first getInstance call.
     */
    private object SingletonHolder {
        val mInstance by lazy { DiscoverDataManager() }
    }

    /**
     * Replaces the columns that selectColumn searches. They are separate from the columns inside
     * discoverModel.
     */
    fun setListData(data:ArrayList<DiscoverListData>) {
        columnDataList.clear()
        columnDataList.addAll(data)
    }
    /**
     * The model is written from request callbacks and read from other code, so the field is
     * volatile to keep the latest write visible.
     */
    @Volatile
    private var discoverModel: DiscoverModel? = null
    private var dataCallBack:DiscoverDataListener? = null
    private val columnDataList= ArrayList<DiscoverListData>()
    private var channelName: String = "广场"
    /**
     * Compared with the load-more column id to decide whether voiceList follows appended pages. It
     * is also reported as the cover URL.
     */
    var channelId: String = "dr_casual"
    private val tag = "DiscoverDataManager"
    private val mDiscoverCache by lazy { DiscoverHomeCache() }
    private val loadMoreManager = DiscoverLoadMoreDataManager(this)
    /**
     * The cached model is used straight away so readers see data before the request returns. A
     * failed, errno-nonzero or incomplete response still reaches updateModel with null, so
     * callbacks fire on every outcome.
     */
    fun resetDataState() {
        discoverModel = mDiscoverCache.getCacheContent()

        RequestFactory.post("v1/discoverypage?service=discovery,rank")
                .responseClass(DiscoverModel::class.java)
                .putExtra("originPage", getId())
                .callback {
                    setOnSuccess { it.run {
                        if (this == null || this.errno != 0 || !isModelValid(this)) {
                            updateModel(null)
                        } else {
                            updateModel(this)
                        }
                    } }
                    setOnFailure {
                        updateModel(null)
                    }
                }
                .build()
                .execute()
    }
    /**
     * The model counts as valid only when discovery, rank and the column list are all present. The
     * column list may still be empty.
     */
    private fun isModelValid(discoverModel:DiscoverModel):Boolean{
        return  discoverModel.data?.discovery != null
                && discoverModel.data?.rank != null
                && discoverModel.data?.discovery?.column != null
    }
    fun preloadAudioData(){
        loadMoreManager.loadMore()
    }
    fun setDataCallBack(discoverDataCallBack:DiscoverDataListener) {
        dataCallBack = discoverDataCallBack
    }
    override fun getId(): String = "activitiesPage"

    override fun getAuthor(): String = "tab_random_listen"

    /**
     * A model whose column list is null or empty is skipped, even if present. The cache is tried
     * next, and only then a newly built fallback model, so callers never get null.
     */
    fun getDiscoverModelOrDefault(): DiscoverModel {
        if (discoverModel != null && !ListUtils.isEmpty(discoverModel?.data?.discovery?.column)) {
            return discoverModel as DiscoverModel
        }
        val cachedModel = mDiscoverCache.getCacheContent()
        if (cachedModel != null && !ListUtils.isEmpty(cachedModel.data?.discovery?.column)) {
            return cachedModel
        }
        return DiscoverModel(1, "error", null)
    }
    /**
     * For a null model the stored model and cache stay as they are. The playlist is still
     * refreshed and onLoadSuccess is still called, so listeners do not tell failure apart from
     * success here.
     */
    private fun updateModel(discoverModel: DiscoverModel?) {
        mergePreArticleItems(discoverModel)
        if (discoverModel != null) {
            this.discoverModel = discoverModel
            mDiscoverCache.saveCache(discoverModel)
            RxBus.getDefault().post(FindRefreshEvent())
        }
        refreshCurrentList()
        dataCallBack?.onLoadSuccess()
    }

    /**
     * For each column, preloaded items not already in article_item are put at its front in their
     * original order. Example: article_item [C] and pre [A, B] gives B inserted, then A, so the
     * result is [A, B, C].
     */
    private fun mergePreArticleItems(discoverModel: DiscoverModel?) {
        discoverModel ?: return
        discoverModel.data?.discovery ?: return
        discoverModel.data?.discovery?.column ?: return
        if (discoverModel.data?.discovery?.column?.isEmpty()!!) {
            return
        }
        for (data in discoverModel.data!!.discovery!!.column!!) {
            if (data.pre_article_item?.isEmpty() == false && data.article_item != null) {
                val newData = loadMoreManager.filterNewItems(data.article_item, data.pre_article_item)
                for (item in newData.lastIndex downTo newData.indices.first) {
                    data.article_item.add(0, newData[item])
                }
            }
        }
    }

    /**
     * Called by the load-more manager after items are appended or after it stops. Besides the data
     * callback, it notifies the playlist listeners.
     */
    override fun onLoadFinished() {
        refreshCurrentList()
        dataCallBack?.onLoadSuccess()
        notifyCallbacksRefresh()
    }

    /**
     * Only the last column that can load more is mirrored into voiceList, and only while it is the
     * selected channel. Otherwise the playlist is left untouched.
     */
    private fun refreshCurrentList() {
        if (isCurrentChannel(loadMoreManager.getColumnId())) {
            voiceList.clear()
            voiceList.addAll(loadMoreManager.getCurrentChannelData()?.article_item ?: ArrayList())
        }
    }

    /**
     * The toast appears only in debug builds. Both the data callback and the playlist listeners
     * still get the failure.
     */
    override fun onLoadError(msg: String) {
        if (DebugUtils.isDebug()) {
            TipsToast.getInstance().showTips(msg)
        }
        dataCallBack?.onLoadFailure()
        notifyError(msg)
    }

    override fun getDiscoverModel(): DiscoverModel? {
        return discoverModel
    }

    /**
     * Rows are added in a fixed order: topic header and topics, then the rank block if all_rank is
     * non-empty, then each column's title row followed by its articles. Articles alternate type 0
     * and 1 by index, so three items get 0, 1, 0. Each item is also tagged with its column's id
     * and title.
     */
    fun convertToDisplayItems(discover: Discover?): List<Any> {
        discover ?: return ArrayList()
        val discovery = discover.discovery
        discovery ?: return ArrayList()
        val newList = ArrayList<Any>()
        //热门话题
        if (discovery.topic != null && !discovery.topic!!.isEmpty()) {
            newList.add(DiscoverTitleData("热门聊聊", "", "", "", 0))
            newList.add(DiscoverTopic(discovery.topic!!))
        }
        if (discover.rank?.all_rank != null && !discover.rank!!.all_rank!!.isEmpty()) {
            newList.add(discover.rank!!)
        }
        if (discovery.column != null && !discovery.column!!.isEmpty()) {
            for (j in discovery.column!!.indices) {
                val discoverTitleData = discovery.column!![j].convert2DiscoverTitleData()
                newList.add(discoverTitleData)
                if (discovery.column!![j].article_item != null) {
                    for (i in discovery.column!![j].article_item!!.indices) {
                        val discoverType = if (i % 2 == 0) 0 else 1
                        discovery.column!![j].article_item!![i].show_channel = discoverTitleData.id
                        discovery.column!![j].article_item!![i].colume_name = discoverTitleData.title
                        newList.add(DiscoverItem(discoverType, discovery.column!![j].article_item!![i]))
                    }
                }
            }
        }
        return newList
    }

    override fun isEmpty2(): Boolean {
        return loadMoreManager.hasMoreData
    }
    /**
     * author, coverUrl and source resolve through the getters below, so the labels print the tab,
     * channelId and channelName.
     */
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("TabId:${author}, ").append("ChannelId:${coverUrl}, ").append("ChannelName:${source}, ").append(super.toString())
        return stringBuffer.toString()
    }
    /**
     * Registering a listener starts a full reload from cache and network.
     */
    override fun addListener(l: VoicePlaylist.VoiceListener?) {
        super.addListener(l)
       resetDataState()
    }

    /**
     * Removing a listener starts a load-more request for the last column.
     */
    override fun removeListener(l: VoicePlaylist.VoiceListener?) {
        super.removeListener(l)
        preloadAudioData()
    }

    override fun getCoverUrl(): String {
        return channelId
    }

    override fun getSource(): String {
        return channelName
    }

    override fun getAlbum(): String {
        return PageKeys(getAuthor(), channelId)
    }

    override fun toVoiceInfo(item: Item): VoiceInfo? {
        return item.ttsOrAbstractVoice
    }
    fun getArticleItems(): ArrayList<Item> {
        return voiceList
    }
    /**
     * The first column with a matching id replaces the playlist and becomes the current channel.
     * If no id matches, nothing changes.
     */
    fun selectColumn(columnId: String) {
        for (i in columnDataList.indices) {
            if (columnDataList[i].column_id == columnId) {
                voiceList.clear()
                voiceList.addAll(columnDataList[i].article_item ?: ArrayList())
                channelId = columnId
                channelName = columnDataList[i].column_name
                return
            }
        }
    }
    fun isCurrentChannel(bottomColumnId: String): Boolean {
        return bottomColumnId == channelId
    }

    companion object {
        fun getInstance(): DiscoverDataManager {
            return SingletonHolder.mInstance
        }
    }
}
