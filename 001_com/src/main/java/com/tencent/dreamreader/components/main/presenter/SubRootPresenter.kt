/*
 * Fills the shared ChannelHelper list for the main page and tells the ChannelListView when the
 * list changes. Construction seeds three default channels. loadChannels then fetches the server
 * list, drops held entries whose ids match, appends the new ones and caches them as JSON in prefs.
 * On failure, loadCachedChannels rebuilds the list from that cache. whenGuideDone holds a callback
 * until the guide page has been shown, and isVoiceRecogEnabled reports whether speech recognition
 * is available.
 */
package com.tencent.dreamreader.components.main.presenter

import com.google.gson.reflect.TypeToken
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.FollowCollect.data.FollowCollectionReturnData
import com.tencent.dreamreader.components.Splash.guide.GuideEvent
import com.tencent.dreamreader.components.VoiceRecog.SpeechRecognizerHelper
import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import com.tencent.dreamreader.components.main.mgr.ChannelHelper
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.news.event.bus.RxBus
import org.json.JSONException
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SubRootPresenter(val view: ChannelListView) {

    /**
     * This subclass captures the generic list type, so Gson can rebuild an ArrayList<ChannelInfo>
     * from JSON.
     */
    private class ChannelListType : TypeToken<ArrayList<ChannelInfo>>()

    private val tag = "SubRootPresenter"

    private val spKey = "default_channel_sp"

    /**
     * Keeps the GuideEvent subscription so its own handler can cancel it after the first event.
     */
    private var subscription: Subscription? = null

    init {
        // The list is process-wide: a later presenter (a home opened again) finds the defaults there already.
        ChannelHelper.instance.channels.addAllAbsent(defaultChannels())
    }

    fun loadChannels() {
        RequestFactory.post("v1/channel/lists")
                .setResponseType(FollowCollectionReturnData::class.java)
                .addParam("request_from", "app_main_page")
                .setCache(true)
                .setCallback {
                    setOnSuccess {
                        // A null response, data or items_listen ends the handler here, leaving the
                        // list and the view untouched.
                        val list = it?.data?.items_listen?.map { it.transToChannelInfo() } ?: return@setOnSuccess

                        val channelList = ArrayList(list)

                        // Held entries with a matching channelID are removed first, so an id from
                        // the server is not listed twice. For example, a server "dr_jingxuan"
                        // replaces the default one and moves to the end.
                        removeExistingChannels(channelList)

                        ChannelHelper.instance.channels.addAll(channelList)

                        // Only the server entries are cached, and loadCachedChannels reads them
                        // back.
                        CommonPrefs.putString(spKey, GsonProvider.gson.toJson(channelList))

                        view.onChannelsLoaded()
                    }

                    setOnFailure {
                        // Falls back to the cached copy, or to the four built-in channels when
                        // nothing is cached.
                        loadCachedChannels()
                    }
                }.execute()
    }

    private fun removeExistingChannels(channels: ArrayList<ChannelInfo>) {
        ChannelHelper.instance.channels.forEach { existing ->
            channels.find { c-> c.channelID == existing.channelID }?.let {
                ChannelHelper.instance.channels.remove(existing)
            }
        }
    }

    private fun defaultChannels() = arrayListOf(
            ChannelInfo("dr_follow", "关注", 1, null),
            ChannelInfo("dr_24hours", "热点", 6, null),
            ChannelInfo("dr_jingxuan", "推荐", 2, null)
    )

    /**
     * Appends to the shared list after removing entries with the same ids. When spKey holds nothing, the
     * four channels built by toChannelsJson are passed as the fallback string.
     */
    fun loadCachedChannels() {
        try {
            val list = GsonProvider.gson.fromJson<ArrayList<ChannelInfo>>(CommonPrefs.getString(spKey, toChannelsJson()),
                    ChannelListType().type)
            removeExistingChannels(list)
            ChannelHelper.instance.channels.addAll(list)
            view.onChannelsLoaded()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun toChannelsJson(): String {
        val defaultChannels = arrayListOf(
                createChannel("军事", "dr_mil", 6, null),
                createChannel("国际", "dr_world", 6, null),
                createChannel("财经", "dr_caijing", 6, null),
                createChannel("体育", "dr_sports", 6, null)
        )

        return GsonProvider.gson.toJson(defaultChannels)
    }

    private fun createChannel(name: String, id: String, type: Int, extra: String?): ChannelInfo {
        return ChannelInfo(id, name, type, extra)
    }

    fun whenGuideDone(callback: () -> Unit) {
        // With the guide already shown, the callback runs at once and synchronously. Otherwise it
        // runs on the main thread at the first GuideEvent.
        if (CommonPrefs.isGuidePageShown()) {
            callback()
        } else {
            subscription = RxBus.getDefault().toObservable(GuideEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Unsubscribing before the callback runs means later GuideEvents do not
                        // run it again.
                        if (subscription != null && true == subscription?.isUnsubscribed?.not()) {
                            subscription?.unsubscribe()
                        }

                        callback()
                    }
        }
    }

    fun onStart() {

    }

    fun isVoiceRecogEnabled(): Boolean {
        // MainPageCallback checks this before showing the voice helper button.
        return SpeechRecognizerHelper.isSpeechRecogAvailable()
    }
}
