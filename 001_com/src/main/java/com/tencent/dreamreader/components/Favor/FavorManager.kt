/*
 * Keeps the user's favorite articles in a local database and pushes pending changes to the server.
 * toggleFavor and saveFavor write an add or delete record stamped in seconds, then call
 * requestSync. requestSync starts a chain of rounds: syncFavorites gathers records changed since
 * lastSyncSeconds and posts either the like batch or the unlike batch, and SyncCallback applies
 * the reply and starts the next round. Sync state is split between the companion's syncStatus and
 * the instance's lastSyncTime, syncRound and lastSyncSeconds. Server lists are merged in through
 * replaceFavorites and addFavorites, which store records as already synced.
 */
package com.tencent.dreamreader.components.Favor

import android.os.Bundle
import android.text.TextUtils
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.Favor.event.FavorEvent
import com.tencent.dreamreader.components.Favor.event.FavorIdList
import com.tencent.dreamreader.components.Favor.modules.storage.FavorDatabase
import com.tencent.dreamreader.components.Favor.modules.storage.FavorRecord
import com.tencent.dreamreader.components.login.LoginActivity
import com.tencent.dreamreader.components.login.boss.LoginBossUtils
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.modules.network.ListenerCallback as RequestCallback
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.pojo.FavorSyncResponse
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.api_report.ReportDataHelper
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.format.Md5Utils
import com.tencent.renews.network.util.NetworkUtils2
import com.tencent.renews.network.base.command.RequestCommand
import com.tencent.renews.network.base.command.RequestResult

/**
 * Singleton reached through getInstance(); the instance is built lazily and opens the database on
 * first use.
 */
class FavorManager private constructor() {

    /**
     * Handles the reply to one like or unlike post. A zero errno stores the posted records and
     * chains the next round, for at most 31 posts counting round 0.
     */
    inner class SyncCallback : RequestCallback<FavorSyncResponse>() {
        override fun onSuccess(command: RequestCommand<FavorSyncResponse>?, result: RequestResult<FavorSyncResponse>?) {
            result?.data?.run {
                // errno is compared as text. Any value other than "0" neither stores nor
                // continues. The elvis fallback below runs only when result or its data is null,
                // because the run block otherwise yields Unit.
                if(this.errno.equals("0")){
                    applyFavorList(command?.tag)
                    // go on with the next pending batch, at most 30 rounds
                    syncRound ++
                    if(syncRound <= 30){
                        syncFavorites()
                    }else{
                        // Past the limit the chain stops as idle even if records remain; a later
                        // requestSync starts again from round 0.
                        setSyncStatus(getSyncIdle())
                    }
                }
            }?: setSyncStatus(getSyncIdle())
        }

        override fun onFailure(command: RequestCommand<FavorSyncResponse>?, result: RequestResult<FavorSyncResponse>?) {
            setSyncStatus(getSyncIdle())
        }

        /**
         * Sets idle as well, whatever the outcome of the request.
         */
        override fun onFinish(command: RequestCommand<FavorSyncResponse>?, result: RequestResult<FavorSyncResponse>?) {
            setSyncStatus(getSyncIdle())
        }

        /**
         * Only a FavorList tag is applied, and its records go to replaceRecords; a null tag or any
         * other type is ignored.
         */
        private fun applyFavorList(tag: Any?) {
            if(tag != null && tag is FavorList){
                favorDatabase.replaceRecords(tag.getItems())
            }
        }
    }

    /**
     * Wraps the record batch of one post so it can be attached as the request's extra info and
     * recognised by type in applyFavorList.
     */
    class FavorList(private var data: ArrayList<FavorRecord>){
        fun getItems():ArrayList<FavorRecord>{
            return data
        }
    }

    /**
     * Wall-clock millis when the latest round began. requestSync uses it to restart a sync that
     * has been marked running for more than five minutes.
     */
    private var lastSyncTime:Long = 0
    /**
     * Index of the current round in a chain, reset to 0 by requestSync; round 0 is the one that
     * sends likes before deletes.
     */
    private var syncRound:Int = 0
    private var favorDatabase: FavorDatabase = FavorDatabase.getInstance()
    /**
     * getUserId falls back to this id when LoginManager has no user info.
     */
    private val guestId:String = "0"
    /**
     * Cutoff in seconds for getRecordsSince and markSynced. It is refreshed only when requestSync
     * starts a chain, so every round of one chain uses the same value.
     */
    private var lastSyncSeconds:Long = System.currentTimeMillis() / 1000
    /**
     * Serialises callers of requestSync so two threads cannot both see idle and start separate
     * chains.
     */
    private val syncLock = Object()

    object InstanceHolder {
        // Kotlin's default lazy is synchronized, so the first caller of getInstance builds the
        // manager and opens the database exactly once.
        val mInstance: FavorManager by lazy {
            FavorManager().apply { openDatabase() }
        }
    }

    companion object {
        private val STATE_IDLE: Int = 0
        private val STATE_SYNCING: Int = 1
        /**
         * Held in the companion rather than the instance, so the static setters used by
         * SyncCallback and the instance code share one value.
         */
        private var syncStatus: Int = getSyncIdle()

        fun getInstance(): FavorManager {
            return InstanceHolder.mInstance
        }

        fun setSyncStatus(status: Int) {
            syncStatus = status
        }

        fun getSyncIdle(): Int {
            return STATE_IDLE
        }

        fun getSyncRunning(): Int {
            return STATE_SYNCING
        }

        fun getSyncStatus(): Int {
            return syncStatus
        }
    }

    /**
     * A failed open is caught and ignored, so the instance is still returned.
     */
    private fun openDatabase() {
        if (!favorDatabase.isOpen()) {
            try {
                favorDatabase.open()
            } catch (e: Exception) {
            }
        }
    }

    fun getUserId():String = LoginManager.getUserInfo()?.id ?: guestId

    /**
     * A null item does nothing. When the user is logged out, the save waits until login succeeds,
     * with a bundle that disables the login toast and adds a LoginBossUtils from/favor entry. The
     * wanted state favor is captured in the subscriber.
     */
    fun toggleFavor(favor: Boolean, item: Item?){
        item?.run {
            if(!LoginManager.isLogin()){
                val bundle = Bundle().apply {
                    putBoolean(LoginActivity.ENABLE_TOAST_KEY, false)
                    putString(LoginBossUtils.getFrom(), LoginBossUtils.getFavor())
                }
                LoginManager.launchLogin(object : AbsLoginSubscriber() {
                    override fun onLoginSuccess(source: Int) {
                        saveFavor(favor,this@run)
                    }
                },bundle)
            }else{
                saveFavor(favor,this)
            }
        }
    }

    /**
     * Writes the wanted state only if it differs from the stored one, and only a successful write
     * triggers a sync, the cached event and a tip. Example: if the record is already ADD and favor
     * is true, nothing changes and no tip appears, yet the id is still posted as FavorIdList.
     */
    private fun saveFavor(favor: Boolean, item: Item) {
        var saved = false
        // Login is checked again because this also runs from the login callback. An empty article
        // id skips everything, including the id event.
        if (LoginManager.isLogin() && !TextUtils.isEmpty(item.article_id)) {
            val nowSeconds: Long = System.currentTimeMillis() / 1000
            val record = favorDatabase.getRecord(item.article_id, getUserId())
            if(record == null){
                val favorRecord = FavorRecord().apply {
                    this.userId = getUserId()
                    if (favor) {
                        operation = FavorRecord.OPERATION_ADD
                    } else {
                        operation = FavorRecord.OPERATION_DELETE
                    }
                    timestamp = nowSeconds
                    newsId = item.article_id
                    newsItem = item
                }
                saved = favorDatabase.addRecord(favorRecord)
            }else if (favor && record.operation == FavorRecord.OPERATION_DELETE || !favor && record.operation != FavorRecord.OPERATION_DELETE) {
                if (favor) {
                    record.operation = FavorRecord.OPERATION_ADD
                }else{
                    record.operation = FavorRecord.OPERATION_DELETE
                }
                record.timestamp = nowSeconds
                saved =  favorDatabase.updateRecord(record)
            }
            if(saved){
                requestSync()
                FavorEvent.postCached()
                if(favor){
                    TipsToast.getInstance().showTips("收藏成功",0)
                }else{
                    TipsToast.getInstance().showTips("收藏已取消",0)
                }
            }
            // Posted whenever the login and id checks passed, even if nothing was written.
            RxBus.getDefault().post(FavorIdList(listOf(item.article_id)))
        }
    }

    /**
     * An article counts as favored while its record for the current user is not marked deleted.
     */
    fun isFavored(articleId: String): Boolean {
        val record = favorDatabase.getRecord(articleId, getUserId())
        return record != null && record.operation != FavorRecord.OPERATION_DELETE
    }

    /**
     * Starts a chain only for a logged-in user, and only when the status is idle or the latest
     * round began more than 5 * 60 * 1000 ms ago. Example: if the status is still running and the
     * last round is 6 minutes old, a new chain begins at round 0.
     */
    fun requestSync(){
        synchronized(syncLock) {
            if (!LoginManager.isLogin()) {
                return@synchronized
            }
            if (syncStatus == getSyncIdle() || (lastSyncTime < System.currentTimeMillis() - 5 * 60 * 1000)) {
                syncStatus = getSyncRunning()
                lastSyncSeconds = System.currentTimeMillis() / 1000
                syncRound = 0
                syncFavorites()
            }
        }
    }

    /**
     * Runs one round: it reads the records changed since lastSyncSeconds, splits them into add and
     * delete lists joined by commas, and posts one of the two. Every early exit sets idle so
     * requestSync can start again. Example: records a ADD, b ADD and c DELETE give newIds "a,b"
     * and delIds "c".
     */
    private fun syncFavorites() {
        lastSyncTime = System.currentTimeMillis()
        if (!NetworkUtils2.isNetworkAvailable(true)) {
            syncStatus = getSyncIdle()
            return
        }
        val userId = getUserId()
        val list:ArrayList<FavorRecord>? = favorDatabase.getRecordsSince(userId, lastSyncSeconds)
        if(list != null && list.size > 0){
            var newIds:String = ""
            var delIds:String = ""
            val newList:ArrayList<FavorRecord> = ArrayList()
            val delList:ArrayList<FavorRecord> = ArrayList()
            for(favorRecord in list){
                // Records with any operation other than ADD or DELETE, such as SYNCED, go into
                // neither list.
                if(favorRecord.operation == FavorRecord.OPERATION_ADD){
                    var length = newIds.length
                    if(length > 0){
                        newIds += ","
                    }
                    newIds += favorRecord.newsId
                    newList.add(favorRecord)
                }else if(favorRecord.operation == FavorRecord.OPERATION_DELETE){
                    var length = delIds.length
                    if(length > 0){
                        delIds += ","
                    }
                    delIds += favorRecord.newsId
                    delList.add(favorRecord)
                }
            }
            if(Md5Utils.isEmpty(newIds) && Md5Utils.isEmpty(delIds)){
                syncStatus = getSyncIdle()
                return
            }
            // Likes go first in round 0, or whenever there is nothing to delete; in later rounds
            // with both kinds pending, deletes go first. With the example above, round 0 posts
            // "a,b", and a round 1 that still sees both would post "c".
            if(!TextUtils.isEmpty(newIds) && (syncRound == 0 || TextUtils.isEmpty(delIds))){
                postLikes(newIds, newList, userId)
            }else if(!TextUtils.isEmpty(delIds)){
                postUnlikes(delIds, FavorList(delList), userId)
            }else{
                syncStatus = getSyncIdle()
            }
        }else {
            syncStatus = getSyncIdle()
        }
    }

    /**
     * Marks the batch before posting, then sends the joined ids. Report parameters come from the
     * first record's item when it has one, so that one item stands for the whole batch.
     */
    private fun postLikes(newIds: String, newList: ArrayList<FavorRecord>, userId: String) {
        val req = FavorList(newList)
        favorDatabase.markSynced(req.getItems(), lastSyncSeconds, userId)
        val request = RequestFactory.post("v1/article/like")
                .setJsonBody(mapOf(Pair("article_id", newIds)))
                .extraInfo(req)
                .parseAs(FavorSyncResponse::class.java)
                .setCallback(SyncCallback())
        if(newList.size > 0){
            val item = newList.get(0).newsItem
            item?.run {
                request.addParams(ReportDataHelper.buildReportData(this, this.show_channel))
            }
        }
        request.execute()
    }

    /**
     * Works like postLikes but for deletes: the body key is article_ids and no report data is
     * added.
     */
    private fun postUnlikes(delIds: String, req: FavorList, userId: String) {
        favorDatabase.markSynced(req.getItems(), lastSyncSeconds, userId)
        RequestFactory.post("v1/article/unlike")
                .setJsonBody(mapOf(Pair("article_ids", delIds)))
                .extraInfo(req)
                .parseAs(FavorSyncResponse::class.java)
                .setCallback(SyncCallback())
                .execute()
    }


    /**
     * Clears the database through clearAll without touching any sync state.
     */
    fun clearLocal(){
        favorDatabase.clearAll()
    }

    /**
     * Synchronized on the manager, like replaceFavorites, so a page read cannot interleave with a
     * refresh rebuild.
     */
    @Synchronized fun loadFavorites(rxBus: RxBus,limit:Int):List<Item>{
        return favorDatabase.loadPage(rxBus,limit,getUserId())
    }

    /**
     * 用户实体下拉刷新时，除未来得及同步的新增及删除外，其他全部重置
     */
    @Synchronized fun replaceFavorites(list: ArrayList<Item>) {
        // Runs in one transaction. resetUser comes first; the ids still stored after it fill a
        // lookup map, so server items already present locally are not inserted twice. Only new ids
        // are stored, as SYNCED.
        val userId = getUserId()
        favorDatabase.beginTransaction()
        try {
        favorDatabase.resetUser(userId)
        val allIds = HashMap<String,Boolean>()
        val records = favorDatabase.getRecords(userId)
        for( i in records.indices){
            allIds.put(records[i].article_id,true)
        }
            for(i in list.indices){
                val record = FavorRecord()
                val item = list[i]
                if(!allIds.containsKey(item.article_id)){
                    record.userId = userId
                    record.operation = FavorRecord.OPERATION_SYNCED
                    record.newsId = item.article_id
                    record.newsItem = item
                    favorDatabase.insertRecord(record)
                }

            }
            favorDatabase.setTransactionSuccessful()
        }catch (e:Exception){
        }finally {
            // Reached on success and failure alike; when something threw, setTransactionSuccessful
            // was skipped before this call.
            favorDatabase.endTransaction()
        }
    }

    /**
     * Merges a server page. Unknown ids are inserted as SYNCED and returned unless insertRecord
     * gives -1, and a local ADD becomes SYNCED. Records marked DELETE or SYNCED are left as they
     * are and not returned. On any exception the returned list is emptied.
     */
    fun addFavorites(list: ArrayList<Item>): ArrayList<Item> {
        val newFavors =  ArrayList<Item>()
        val userId = getUserId()
        favorDatabase.beginTransaction()
        try {
            for (item in list){
               val favorRecord = favorDatabase.getRecord(item.article_id,userId)
                if(favorRecord == null){
                    val record = FavorRecord()
                    record.userId = userId
                    record.operation = FavorRecord.OPERATION_SYNCED
                    record.newsId = item.article_id
                    record.newsItem = item
                    val value = favorDatabase.insertRecord(record)
                    if(value != -1.toLong()){
                        newFavors.add(item)
                    }
                }else if(favorRecord.operation == FavorRecord.OPERATION_ADD){
                    favorRecord.operation = FavorRecord.OPERATION_SYNCED
                    favorDatabase.saveRecord(favorRecord)
                }
            }
            favorDatabase.setTransactionSuccessful()
        }catch (e:Exception){
            newFavors.clear()
        }finally {
            favorDatabase.endTransaction()
        }
        return newFavors
    }

    /**
     * Marks every id in list as DELETE for the current user in one call, then requests a sync to
     * push the unlikes.
     */
    fun removeFavorites(list: List<String>?) {
        val operation = FavorRecord.OPERATION_DELETE
        val userId = getUserId()
        favorDatabase.updateOperation(list, operation, userId)
        requestSync()
    }
}
