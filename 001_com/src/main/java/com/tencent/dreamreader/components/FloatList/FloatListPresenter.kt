/*
 * Connects a voice playlist (the one passed in, or the global one when it is null) to a
 * FloatListController and its loader. The init block registers this presenter as the controller's
 * data provider and action listener and as a global play listener, so each presenter needs a
 * matching release() call. Items come from the playlist's voices, a tapped item is played through
 * GlobalPlayManager, and playlist callbacks push the loader to load or load more, some of them on
 * a worker thread.
 */
package com.tencent.dreamreader.components.FloatList

import android.content.Context
import android.view.ViewGroup
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener

class FloatListPresenter(private val playlist: VoicePlaylist<*>?) : DataProvider<Item>, ItemActionListener, VoicePlaylist.VoiceListener, PlayerEventListener{

    // Falls back to the global playlist when none was given
    private val player: VoicePlaylist<*>? get() = playlist ?: GlobalPlayManager.getDataProvider()

    /**
     * Holds the UI controller; init hands it this presenter as data provider and action listener,
     * and show and release go through it.
     */
    val decoration = FloatListController()

    var playing = true

    /**
     * Filled in by bindDataProvider during init; every use goes through a safe call.
     */
    protected var loader: Loader<*>? = null


    init {
        loader = decoration.bindDataProvider(this)
        decoration.setActionListener(this)
        // Matched by removePlayListener in release().
        GlobalPlayManager.getInstance().addPlayListener(this)
    }

    override fun onAudioSwitched(index: Int, curAudioInfo: IAudioInfo, prevIndex: Int, prevAudioInfo: IAudioInfo?) {
        super.onAudioSwitched(index, curAudioInfo, prevIndex, prevAudioInfo)
    }

    override fun onPositionChanged(position: Long, duration: Long) {
        super.onPositionChanged(position, duration)
    }

    override fun onProgressUpdated(position: Long, duration: Long, buffered: Long) {
        super.onProgressUpdated(position, duration, buffered)
    }

    override fun getItems(): List<Item> {
        // The as? cast yields null when the player is missing or getVoices is not a List, and then
        // a new empty ArrayList is returned; element types are not checked because of erasure.
        return player?.getVoices() as? List<Item> ?: ArrayList()
    }

    override fun getId(t: Item): String {
        return t.audioId
    }

    override fun requestMore() {
        player?.removeListener(null)
    }

    override fun getSize(): Int {
        // Returns the position of the current voice in getItems, compared with equals: for
        // example, if it is the third entry the result is 2. With no current voice, or one not in
        // the list, the result is 0.
        val info = GlobalPlayManager.getInstance().getCurrentVoiceInfo() ?: return 0
        val index = getItems().indexOf(info)
        return if (index == -1) 0 else index
    }

    override fun getChannel(): String {
        // An empty string stands in when there is no player or no album.
        return player?.album ?: ""
    }

    override fun onAudioSelected(index: Int, info: IAudioInfo?) {
        // Acts only for index 2. The current audio id is read inside the worker block, so it is
        // taken when that block runs.
        if (index == 2) {
            runOnWorker {
                decoration.setCurrentId(GlobalPlayManager.getCurrentAudioId())
            }
        }
    }

    override fun onFinished() {
        // A missing player counts as empty, so load receives true.
        loader?.load(player?.isEmpty2() ?: true)
    }

    override fun onVoiceChanged(errorMsg: String) {
        // Both the flag change and loadMore run inside the worker block.
        runOnWorker {
            playing = false
            loader?.loadMore()
        }

    }

    override fun onItemAction(index: Int, dataItem: Item) {
        // Does nothing without a player; otherwise the item is played against the resolved
        // playlist.
        player?.let {
            GlobalPlayManager.getInstance().playItem(dataItem, it, null, null, true)
        }
    }

    fun show(context: Context) {
        // The context must be a BaseActivity or the cast throws; the list attaches to the window's
        // decor view and uses the playlist's cover URL as its channel.
        decoration.show(context = context, root = ((context as BaseActivity).window.decorView as ViewGroup), channel = player?.coverUrl)
        // The condition holds when the player is null (null != false) or isEmpty2 returns false,
        // and fails only when isEmpty2 returns true.
        if (player?.isEmpty2()?.not() != false) loader?.loadMore()
    }

    fun release() {
        decoration.release()
        GlobalPlayManager.getInstance().removePlayListener(this)
    }
}
