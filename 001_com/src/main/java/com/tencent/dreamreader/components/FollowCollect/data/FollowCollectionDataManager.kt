/*
 * Keeps one shared copy of the followed-channel list. It loads the list from the
 * "v1/channel/lists" request, saves it to FollowCollectionCache and pushes it to the attached
 * DataCallback. A screen calls attach to register itself and start a load, and detach to drop its
 * references. attach either replays recent data or starts a request, and both success and failure
 * of that request end in handleResponse. The list is also changed in place: AnchorFollowEvent
 * posts on the RxBus update relation_status of matching accounts, and replaceChannel swaps one
 * entry.
 */
package com.tencent.dreamreader.components.FollowCollect.data

import com.tencent.dreamreader.common.View.listen.anchor.AnchorFollowEvent
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.news.event.bus.RxBus
import rx.android.schedulers.AndroidSchedulers

class FollowCollectionDataManager private constructor() {
    interface DataCallback {
        fun onDataLoaded(data: FollowCollectionData)
        fun onStatusChanged(status: PageStatus)
    }

    interface ViewContract {

    }

    /**
     * Callers reach the single instance through getInstance; the lazy delegate in SingletonHolder
     * builds it on first use, and building it runs the bus subscription in init.
     */
    companion object {
        fun getInstance(): FollowCollectionDataManager {
            return SingletonHolder.getInstance()
        }
    }

    private object SingletonHolder {
        private val mInstance: FollowCollectionDataManager by lazy { FollowCollectionDataManager() }

        @JvmStatic
        fun getInstance() = mInstance
    }

    private val mFollowCache: FollowCollectionCache by lazy { FollowCollectionCache() }
    /**
     * Seeded from the disk cache when the instance is built, so getChannelList can return data
     * before any request finishes; handleResponse replaces it on success and clears it on failure.
     */
    @Volatile
    private var returnData: FollowCollectionReturnData? = mFollowCache.getCacheContent()
    private var loading: Boolean = false
    private var dataCallback: DataCallback? = null
    private var viewContract: ViewContract? = null
    private var lastLoadTime: Long = 0

    private var cacheTimeout = 0

    init {
        RxBus.getDefault().toObservable(AnchorFollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    /** 关注或者取消关注的时候同步更新列表数据 **/
                    event ?: return@subscribe
                    // A missing channel list or account list is replaced by an empty one, so an
                    // event that arrives before any data is loaded changes nothing.
                    val channels = returnData?.data?.items_listen ?: arrayListOf()
                    channels.forEach { channel ->
                        val dols = channel.dolphin_account ?: arrayListOf()
                        dols.forEach { column ->
                            if (column.user_id == event.userId) {
                                column.relation_status = event.relationStatus.toString()
                            }
                        }
                    }
                }
    }

    fun attach(dataCallback: DataCallback, iViewContract: ViewContract) {
        this.dataCallback = dataCallback
        this.viewContract = iViewContract

        // While a request is in flight the newly attached callback still gets the result, because
        // handleResponse reads dataCallback when the response arrives.
        if (loading) {
            return
        }
        val returnData = returnData
        if (returnData != null) {
            val now = System.currentTimeMillis()
            // Stored data is replayed only if the last successful load is less than cacheTimeout
            // milliseconds old; after a failure lastLoadTime is 0 and returnData is null, so the
            // next attach requests again.
            if (now - lastLoadTime < cacheTimeout) {
                handleResponse(returnData)
                return
            }
        }
        loading = true
        RequestFactory.get("v1/channel/lists")
                .responseType(FollowCollectionReturnData::class.java)
                .needCache(true)
                .configure {
                    onSuccess { handleResponse(it) }
                    onFailure { handleResponse(null) }
                }.execute()
    }

    fun handleResponse(returnData: FollowCollectionReturnData?) {
        val data = returnData?.data
        loading = false
        // Success needs a non-null data block; a response without one is handled the same way as a
        // failure.
        if (data != null) {
            this.returnData = returnData
            this.returnData?.apply {
                mFollowCache.saveCache(this)
            }
            lastLoadTime = System.currentTimeMillis()
            dataCallback?.onStatusChanged(PageStatus.STATUS_CONTENT)
            dataCallback?.onDataLoaded(data)
        } else {
            dataCallback?.onStatusChanged(PageStatus.STATUS_ERROR)
            lastLoadTime = 0L
            this.returnData = null
        }
    }

    /**
     * Returns the list held here, not a copy, so changes made by callers, by replaceChannel or by
     * follow events are visible to each other.
     */
    fun getChannelList(): ArrayList<ChannelData>? {
        return returnData?.data?.items_listen
    }

    fun detach() {
        dataCallback = null
        viewContract = null
    }

    /**
     * position must be a valid index of the current list, otherwise ArrayList.set throws; with no
     * data loaded the call does nothing.
     */
    fun replaceChannel(channelData: ChannelData, position: Int) {
        returnData?.data?.items_listen?.set(position, channelData)
    }

}
