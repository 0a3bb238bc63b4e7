/*
 * Connects an audio slide fragment and its voice playlist to a floating list and the global
 * player. register() subscribes to ProviderParams bus events and binds this presenter as the
 * list's data source. A matching event shows the list and routes the activity's key-up events to
 * it until it hides. Playlist and player callbacks then reload the list or update its current
 * item. unregister() undoes these bindings and should follow register().
 */
package com.tencent.dreamreader.components.AudioListPage

import android.view.KeyEvent
import android.view.ViewGroup
import com.tencent.dreamreader.components.AudioListPage.provider.ProviderParams
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.FloatList.DataProvider
import com.tencent.dreamreader.components.FloatList.FloatListController
import com.tencent.dreamreader.components.FloatList.KeyHandler
import com.tencent.dreamreader.components.FloatList.Loader
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

open class AudioListFloatPresenter(val fragment: AudioSlideFragment, val voiceProvider: VoicePlaylist<Item>) : VoicePlaylist.VoiceListener, PlayerEventListener, DataProvider<Item> {

    /**
     * Filled by register() from bindDataProvider; until then every call through it is skipped by
     * the safe call.
     */
    protected var floatList: Loader<*>? = null
        private set
    var floatHelper = FloatListController()
        private set
    /**
     * Kept so unregister() can cancel the bus subscription.
     */
    private var subscription : Subscription? = null
    private var visible : Boolean = true

    fun setVisible(isVisible : Boolean) {
        visible = isVisible
    }

    fun register() {
        // Subscribes before binding, so an event that arrives shortly after register() still finds
        // floatList set once the debounce ends.
        subscribeToAnchorEvents()
        floatList = floatHelper.bindDataProvider(this)
        floatHelper.setActionListener(fragment)
        GlobalPlayManager.getInstance().addPlayListener(this)
    }

    open fun subscribeToAnchorEvents() {
        // Debounce keeps only the last event of a burst: three events 100 ms apart give one
        // delivery, 500 ms after the third.
        subscription = RxBus.getDefault().toObservable(ProviderParams::class.java)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only events whose provider id equals this playlist's album open the list, so
                    // presenters for other playlists ignore them.
                    if (it.getProviderId() == voiceProvider.album) {
                        showFloatList()
                    }
                })
    }

    /**
     * 展示浮层
     * 优先使用当前activity的decorView，失败就用fragment提供的view
     */
    private fun showFloatList() {
        // The fallback casts the fragment's root view with a hard cast, which throws if that view
        // is not a ViewGroup.
        floatHelper.show(fragment.context,
                fragment.activity?.window?.decorView as? ViewGroup ?: fragment.getRootView() as ViewGroup,
                fragment.getChannelId())
        (fragment.activity as? BaseActivity)?.interceptKeyUpEvent(object : KeyHandler {
            override fun onKey(keyCode: Int, event: KeyEvent): Boolean {
                // The float list handles each key-up first. Once it is no longer visible,
                // interception is dropped so later key-ups reach the activity again.
                val consume = floatHelper.onKeyUp(keyCode, event)
                if (!floatHelper.isVisible) {
                    (fragment.activity as? BaseActivity)?.disInterceptKeyUpEvent()
                }
                return consume
            }
        })
        // More items are requested only when the playlist is not empty.
        if (voiceProvider.isEmpty2.not()) {
            floatList?.loadMore()
        }
    }

    open fun unregister() {
        floatHelper.release()
        // Unsubscribes only if still active; clearing the field makes a repeated unregister() skip
        // this step.
        subscription?.let { if (!it.isUnsubscribed){it.unsubscribe()} }
        subscription = null
        GlobalPlayManager.getInstance().removePlayListener(this)
    }

    open fun onShow() {
    }

    open fun onHide() {
    }

    override fun onAudioSelected(reason: Int, info: IAudioInfo?) {
        // Only reason code 2 updates the highlighted item; other reasons are ignored, and the
        // lookup runs on a worker thread.
        if (reason == 2) {
            runOnWorker {
                floatHelper.setCurrentId(GlobalPlayManager.getCurrentAudioId())
            }
        }
    }

    override fun onFinished() {
        fragment.refreshSlider()
        // Reloads the list, passing whether the playlist is now empty.
        floatList?.load(voiceProvider.isEmpty2)
    }

    override fun onVoiceChanged(errorMsg: String) {
        runOnWorker {
            setVisible(false)
            floatList?.loadMore()
        }
    }

    override fun getItems(): MutableList<Item> = voiceProvider.getVoices() as MutableList<Item>

    /**
     * Items are keyed by audioId.
     */
    override fun getId(t: Item): String = t.audioId

    override fun requestMore() {
        voiceProvider.removeListener(null)
    }

    override fun getSize(): Int {
        return fragment.getCurrentPosition()
    }

    override fun getChannel(): String {
        return voiceProvider.album
    }

    fun isFloatListShowing(): Boolean {
        return floatHelper.isVisible
    }
}
