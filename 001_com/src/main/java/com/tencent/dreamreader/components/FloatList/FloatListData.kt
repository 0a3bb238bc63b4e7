/*
 * Keeps a snapshot of the provider's items and republishes it through a ListCallback. setCurrent
 * stores the target id, position and flag and refreshes at once, while load and loadMore repeat
 * the refresh later on the main thread with stored values. Each refresh copies the provider list,
 * hands it to the callback, clears the current id, and asks the provider for more when fewer than
 * two items remain after the target.
 */
package com.tencent.dreamreader.components.FloatList

import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application

class FloatListData(var dataProvider: DataProvider<Item>?, private val mDataCallback: ListCallback<Item>) : Loader<Item> {

    private var position: Int = 0
    private var includeCurrent: Boolean = false
    private var currentId = ""
    private var items: ArrayList<Item> = arrayListOf()
    /**
     * Set by loadMore and cleared only by clear(); while true a refresh shows the finished footer
     * instead of requesting more.
     */
    private var loading = false

    fun clear() {
        clearAll()
    }

    private fun clearAll() {
        items.clear()
        clearCurrentId()
        loading = false
    }

    private fun clearCurrentId() {
        currentId = ""
    }

    override fun reset() {
        mDataCallback.showRetry()
        clearCurrentId()
    }

    override fun loadMore() {
        loading = true
        load(false)
    }

    override fun load(loadFinish: Boolean) {
        // Posted rather than run inline; currentId is empty after any publish, so this refresh
        // counts from the first item.
        Application.getInstance().post {
            refreshList(currentId, position, includeCurrent, loadFinish)
        }
    }

    fun seekToId(id: String) {
        if (items.isEmpty() || id.isEmpty()) return
        var foundInList = false
        val lastId = items.last().audioId
        // 只在当前列表最后一项之前查找 id，找不到时重新定位
        try {
            val list = dataProvider?.getItems() ?: arrayListOf()
            for (obj in list) {
                if (dataProvider?.getId(obj) == lastId) {
                    break
                }
                if (dataProvider?.getId(obj) == id) {
                    foundInList = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Example: snapshot ending in C, provider list A,B,C,D; seeking B is found, while seeking
        // C or D hits the break first and re-targets.
        if (!foundInList) {
            setCurrent(id, position, false)
        }
    }

    fun setCurrent(audioId: String?, position: Int, includeCurrent: Boolean) {
        // A repeated non-empty id is ignored; an empty id always refreshes.
        if (currentId == audioId && !audioId.isNullOrEmpty())
            return

        currentId = audioId!!
        this.position = position
        this.includeCurrent = includeCurrent
        refreshList(audioId, position, includeCurrent, true)
    }

    private fun refreshList(audioId: String, position: Int, includeCurrent: Boolean, showFooterFinish: Boolean) {
        val list = dataProvider?.getItems() ?: arrayListOf()
        var currentIndex = 0
        for ((index, any) in list.withIndex()) {
            // audioId为空时，取第一个
            if (audioId.isEmpty()) {
                currentIndex = index
                break
            }

            if (dataProvider?.getId(any) == audioId) {
                currentIndex = if (includeCurrent) index + 1 else index
                break
            }
        }

        // Example: with 10 items, a target at index 8 leaves 2 and requests nothing; index 9, or
        // index 8 with includeCurrent, leaves 1 and requests more.
        val remindDataSize = list.size - currentIndex
        publishItems(currentIndex, position, showFooterFinish)

        if (loading) {
            mDataCallback.showFooterFinish()
        } else if (remindDataSize < 2) {
            dataProvider?.requestMore()
        }
    }

    private fun publishItems(index: Int, position: Int, show: Boolean) {
        val list = dataProvider?.getItems() ?: arrayListOf()
        items = ArrayList(list)
        mDataCallback.showItems(items, show)
        clearCurrentId()
    }

    /**
     * Index in the provider's current list, matched by id; -1 for null, a released provider or no
     * match.
     */
    fun indexOf(item: Item?): Int {
        if (item == null)
            return -1

        val list = dataProvider?.getItems() ?: arrayListOf()
        for ((index, audioItem) in list.withIndex()) {
            if (dataProvider?.getId(audioItem) == item.audioId)
                return index
        }
        return -1
    }

    fun release() {
        dataProvider = null
        items.clear()
    }
}
