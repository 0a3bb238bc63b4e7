/*
 * Keeps each user's reading history in a local database and pushes pending changes to the server
 * in batches. syncHistory starts a sync when the user is logged in and no sync is running, or the
 * last attempt is over five minutes old. syncPendingRecords then gathers the user's records for
 * the sync timestamp, splits them into update and delete id lists, and posts one list per request.
 * FavorSyncCallback marks that batch synced on errno "0" and calls syncPendingRecords again, so
 * batches chain until none remain or the round cap is hit. syncState lives in the companion and is
 * reset to idle on several exit paths.
 */
package com.tencent.dreamreader.components.History

import android.text.TextUtils
import com.tencent.dreamreader.components.History.modules.db.HistoryDbHelper
import com.tencent.dreamreader.components.History.modules.db.HistoryRecord
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.modules.network.ListenerCallback as RequestCallback
import com.tencent.dreamreader.pojo.FavorSyncResponse
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.text.StringUtil
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.RequestResult
import com.tencent.renews.network.util.NetworkUtils2

class HistoryManager private constructor() {

    companion object {
        val STATUS_IDLE = 0
        val STATUS_SYNCING = 1

        /**
         * Shared by every caller. It is written under lock in syncHistory, and without the lock
         * from the request callbacks and syncPendingRecords.
         */
        var syncState: Int = STATUS_IDLE

        val instance: HistoryManager
            get() = HistoryManager.InstanceHolder.mInstance
    }

    private var database: HistoryDbHelper = HistoryDbHelper.helper
    private val defaultUserId: String = "0"
    /**
     * Seconds, not milliseconds. It is set once per sync in syncHistory and passed to both
     * queryItems and updateTimestamp for every batch of that sync.
     */
    private var syncTimestamp: Long = System.currentTimeMillis() / 1000
    private val lock = Any()
    /**
     * Milliseconds, refreshed on every batch attempt. syncHistory compares it against a 300000 ms
     * window, so a sync left stuck in syncing can be restarted.
     */
    private var lastAttemptTime: Long = 0
    /**
     * Counts successful requests in the current sync and is reset to 0 by syncHistory. It steers
     * the like/delete choice and the round cap.
     */
    private var syncRound: Int = 0

    private fun openDatabase() {
        // Failures are swallowed, so a database that fails to refresh stays as it was and later
        // calls still go to it.
        if (!database.isOpen()) {
            try {
                database.refreshDatabase()
            } catch (e: Exception) {
            }
        }
    }

    fun getCurrentUserId(): String {
        val user = LoginManager.currentUser
        // Every logged-out user shares id "0", so their records are stored and queried under that
        // one id.
        return if (user != null) user.id else defaultUserId
    }

    fun syncHistory() {
        synchronized(lock) {
            if (LoginManager.isLogin()) {
                // Example: if the state is still syncing and the last attempt was 360000 ms ago,
                // that exceeds 300000, so a new sync starts anyway. At 120000 ms the call does
                // nothing.
                if (syncState == STATUS_IDLE || lastAttemptTime < System.currentTimeMillis() - 300000) {
                    syncState = STATUS_SYNCING
                    syncTimestamp = System.currentTimeMillis() / 1000
                    syncRound = 0
                    syncPendingRecords()
                }
            }
        }
    }

    private fun syncPendingRecords() {
        lastAttemptTime = System.currentTimeMillis()
        // Without a network the sync ends at once. Nothing is stamped or sent, so the records wait
        // for the next syncHistory.
        if (!NetworkUtils2.isNetworkAvailable(true)) {
            syncState = STATUS_IDLE
            return
        }
        val userId = getCurrentUserId()
        val items = database.queryItems(userId, syncTimestamp)

        if (items != null && items.size > 0) {
            var likeIds = ""
            var deleteIds = ""
            val likeRecords = ArrayList<HistoryRecord>()
            val deleteRecords = ArrayList<HistoryRecord>()

            // Records whose operation is neither update nor delete (operationAdd, for one) are
            // skipped and never sent from here.
            for (item in items) {
                if (item.operation == HistoryRecord.RecordType.operationUpdate) {
                    if (likeIds.length > 0) {
                        likeIds += ","
                    }
                    likeIds += item.newsId
                    likeRecords.add(item)
                } else if (item.operation == HistoryRecord.RecordType.operationDelete) {
                    if (deleteIds.length > 0) {
                        deleteIds += ","
                    }
                    deleteIds += item.newsId
                    deleteRecords.add(item)
                }
            }

            if (StringUtil.isEmpty(likeIds) && StringUtil.isEmpty(deleteIds)) {
                syncState = STATUS_IDLE
                return
            }

            // Updates go first on round 0; on later rounds deletes win when both lists are
            // present. Example: round 0 with both lists sends the likes, round 1 with both sends
            // the deletes, and round 2 with only likes sends the likes.
            if (!TextUtils.isEmpty(likeIds) && (syncRound == 0 || TextUtils.isEmpty(deleteIds))) {
                submitLikeRecords(likeIds, ItemsHolder(likeRecords), userId)
            } else if (!TextUtils.isEmpty(deleteIds)) {
                submitDeleteRecords(deleteIds, ItemsHolder(deleteRecords), userId)
            } else {
                syncState = STATUS_IDLE
            }
        } else {
            syncState = STATUS_IDLE
        }
    }

    private fun submitLikeRecords(itemIds: String, holder: ItemsHolder, userId: String) {
        // The batch is stamped with syncTimestamp before the request is posted, so the stamp is
        // written even if the request later fails.
        database.updateTimestamp(holder.items, syncTimestamp, userId)

        val params = mapOf("article_id" to itemIds)
        // handleSyncResult looks for an ItemsHolder in request.tag. The holder passed through
        // extraInfo is what it expects to find, so it can mark exactly these records.
        RequestFactory.post("v1/article/like")
            .params(params)
            .extraInfo(holder)
            .responseType(FavorSyncResponse::class.java)
            .callback(FavorSyncCallback())
            .submit()
    }

    private fun submitDeleteRecords(deleteIds: String, holder: ItemsHolder, userId: String) {
        database.updateTimestamp(holder.items, syncTimestamp, userId)

        // The delete endpoint takes the key "article_ids", while the like request above uses
        // "article_id".
        val params = mapOf("article_ids" to deleteIds)
        RequestFactory.post("v1/article/record/del")
            .params(params)
            .extraInfo(holder)
            .responseType(FavorSyncResponse::class.java)
            .callback(FavorSyncCallback())
            .submit()
    }

    fun clearRecords() {
        database.clearAll()
    }

    @Synchronized
    fun getHistoryPage(rxBus: RxBus, limit: Int): List<Item> {
        return database.loadChannelItems(rxBus, limit, getCurrentUserId())
    }

    @Synchronized
    fun saveHistoryItems(list: ArrayList<Item>) {
        val userId = getCurrentUserId()
        // An exception is swallowed and skips commitTransaction, so the delete below is rolled back
        // too. endTransaction still always runs.
        database.beginTransaction()
        try {
        database.deleteFlagged(userId)

        // Used only as a set of article ids already stored for the user. New items are checked
        // against it, not against each other.
        val existingIds = HashMap<String, Boolean>()
        val existingItems = database.queryAllItems(userId)
        for (item in existingItems) {
            existingIds[item.article_id] = true
        }

            for (item in list) {
                val record = HistoryRecord()
                if (!existingIds.containsKey(item.article_id)) {
                    record.userId = userId
                    record.operation = HistoryRecord.RecordType.operationAdd
                    record.newsId = item.article_id
                    record.newsItem = item
                    database.insertItem(record)
                }
            }
            database.commitTransaction()
        } catch (e: Exception) {
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns only the items actually inserted. An existing record marked operationUpdate is
     * switched back to operationAdd but is not returned, and records with any other operation are
     * left alone.
     */
    fun insertNewItems(list: ArrayList<Item>): ArrayList<Item> {
        val userId = getCurrentUserId()
        val addedItems = ArrayList<Item>()
        database.beginTransaction()
        try {
            for (item in list) {
                var record: HistoryRecord? = database.findItem(item.article_id, userId)
                if (record == null) {
                    record = HistoryRecord()
                    record.userId = userId
                    record.operation = HistoryRecord.RecordType.operationAdd
                    record.newsId = item.article_id
                    record.newsItem = item
                    /**
                     * A return of -1 counts as a failed insert, and the item is left out of the
                     * result.
                     */
                    if (database.insertItem(record) != -1L) {
                        addedItems.add(item)
                    }
                } else if (record.operation == HistoryRecord.RecordType.operationUpdate) {
                    record.operation = HistoryRecord.RecordType.operationAdd
                    database.updateItem(record)
                }
            }
            database.commitTransaction()
        } catch (e: Exception) {
            // The commit was skipped, so nothing from this call is kept; the empty list tells the
            // caller the same.
            addedItems.clear()
        } finally {
            database.endTransaction()
        }
        return addedItems
    }

    /**
     * Marks the ids as operationDelete for the current user, then tries a sync. The server learns
     * of the delete only through that sync, so offline deletes stay pending.
     */
    fun deleteRecords(articleIds: List<String>?) {
        val operation = HistoryRecord.RecordType.operationDelete
        val userId = getCurrentUserId()
        database.updateStatus(articleIds, operation, userId)
        syncHistory()
    }

    /**
     * Wraps one batch so the callback can get back the records it sent. items can be replaced only
     * from inside the class.
     */
    class ItemsHolder(data: ArrayList<HistoryRecord>) {
        var items: ArrayList<HistoryRecord> = data
            private set
    }

    /**
     * by lazy (synchronized by default) builds one instance on first access of instance and opens
     * its database then.
     */
    object InstanceHolder {
        val mInstance: HistoryManager by lazy {
            val mgr = HistoryManager()
            mgr.openDatabase()
            mgr
        }
    }

    /**
     * An inner class, so it can reach database, syncRound and the private syncPendingRecords of
     * the owning manager.
     */
    inner class FavorSyncCallback : RequestCallback<FavorSyncResponse>() {

        /**
         * Only errno "0" marks the batch synced and moves on. Any other errno changes nothing here
         * and leaves the reset to onFinish or onFailure.
         */
        override fun onSuccess(request: RequestCommand<FavorSyncResponse>?, response: RequestResult<FavorSyncResponse>?) {
            val result = response?.data
            // A response with no data ends the sync.
            if (result != null) {
                if ("0" == result.errno) {
                    handleSyncResult(request?.tag)
                    // The first request runs with syncRound 0 and each success adds one, so at
                    // most 31 requests go out per sync.
                    syncRound++
                    // Keep sending the remaining batches, at most 30 rounds per sync
                    if (syncRound <= 30) {
                        syncPendingRecords()
                    } else {
                        syncState = STATUS_IDLE
                    }
                }
            } else {
                syncState = STATUS_IDLE
            }
        }

        override fun onFinish(request: RequestCommand<FavorSyncResponse>?, response: RequestResult<FavorSyncResponse>?) {
            // Sets idle whatever the outcome of the request.
            syncState = STATUS_IDLE
        }

        override fun onFailure(request: RequestCommand<FavorSyncResponse>?, response: RequestResult<FavorSyncResponse>?) {
            syncState = STATUS_IDLE
        }

        private fun handleSyncResult(extra: Any?) {
            // The is-check also rejects null. Any tag that is not an ItemsHolder is ignored, and
            // those records stay unmarked.
            if (extra != null && extra is HistoryManager.ItemsHolder) {
                database.syncItems(extra.items)
            }
        }
    }
}
