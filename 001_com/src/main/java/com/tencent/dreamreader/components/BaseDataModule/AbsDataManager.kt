/*
 * Base for page data managers. Each one parses a Bundle into page parameters, starts its load in a
 * TaskExecutor job and tracks load state through the DataListener callbacks. onDataStart sets
 * refreshing, onDataError clears it and sets pending, and onDataLoaded clears both. So
 * isReadyToLoad is true only after a failed load while no other load is running.
 */
package com.tencent.dreamreader.components.BaseDataModule

import android.os.Bundle
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor

abstract class AbsDataManager<V : BasePageParams, I : IVoiceInfo> : AbstractVoiceDataProvider<I>(),
        DataListener {
    override fun onDataStart() {
        refreshing = true
    }

    override fun onDataLoaded(data: Any?) {
        refreshing = false
        pending = false
    }

    override fun onDataError(errmsg: String?) {
        refreshing = false
        pending = true
    }

    /** 加载出错后置为 true，加载成功后清除 */
    var pending = false

    var refreshing = false  // 表示当前正在加载中

    /**
     * The parsed params are stored before the job is queued, and the method returns true right
     * away, whatever the job does later. When key_insert_article_id is null or empty the job calls
     * addListener(null). Otherwise it calls onInsertArticleVoice, with an empty voice id if none
     * was given.
     */
    fun getData(bundle: Bundle): Boolean {
        pageParams = parseParams(bundle)
        var insertArticleId = bundle.getString("key_insert_article_id")
        var insertVoiceId = bundle.getString("key_insert_voice_id")
        TaskExecutor.execute(object : Job("AbsDataManager-getData") {
            override fun run() {
                if (insertArticleId.isNullOrEmpty()) {
                    addListener(null)
                } else {
                    onInsertArticleVoice(insertArticleId, insertVoiceId ?: "")
                }
            }
        })
        return true
    }

    abstract fun parseParams(params: Bundle): V

    open fun isReadyToLoad(): Boolean {
        return pending && !refreshing
    }

    open fun onInsertArticleVoice(id: String, voice_id: String) {
    }

    open fun acceptsItem(item: Item?): Boolean {
        return true
    }

    /**
     * One RxBus is created on first use and returned by getRxBus, rxBus and obtainRxBus alike.
     */
    protected val mRxBus by lazy { RxBus() }
    fun getRxBus() = mRxBus

    // Other names the callers use for getRxBus
    val rxBus: RxBus
        @JvmName("rxBus") get() = mRxBus
    fun obtainRxBus() = mRxBus
    var pageParams: V? = null
    fun getCurrentParams(): V? {
        return pageParams
    }

}
